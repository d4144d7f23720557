/*
 * Runs a repair-request submission. Each added image path is uploaded in turn, and once ok()
 * supplies contact details and every path is uploaded, the request is posted with the server image
 * ids. status works as a state machine: 0 idle, 1 uploading, 2 an upload finished, 3 submitting, 4
 * submitted, 5 failed. start() is the one scheduler: it uploads the next path that has no id yet,
 * or submits if isOk is set and none remain. The UI receives toasts plus the onUpSucceed and onOk
 * callbacks.
 */
package com.android.silin.baoxiu;

import android.app.Dialog;
import android.text.TextUtils;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.feedback.ImageManager;
import com.android.silin.ui.feedback.Parser_Feedback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanrilor.util.DialogBuildUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaiXiu_UploadTask {
	
	public String desc;
	public int status=0;
	public List<String> paths=new ArrayList<String>();
	/**
	 * Maps each local path to the image id the server returned for it; isUped tests whether a path
	 * has been uploaded by looking for it as a key.
	 */
	public Map<String,String> loaded_ids=new HashMap<String, String>();
	/**
	 * Set by ok() and cleared on any failure; while it is true, new images are refused and a
	 * repeat ok() call is ignored.
	 */
	public boolean isOk=false;
	public long id=-1;
	public BaoXiu_UI ui;
	public boolean isFirst=false;
	String name;
	String tel;
	String desc_str;
	private Dialog progressDialog;
	
	public synchronized boolean isUped(String id){
		synchronized (loaded_ids) {
			return loaded_ids.containsKey(id);
		}
	}
	
	public BaiXiu_UploadTask(final BaoXiu_UI ui){
		super();
		this.ui=ui;
		DialogBuildUtils build=new DialogBuildUtils(ui.getContext(), DialogBuildUtils.DialogStyle.ProgressDialog);
		progressDialog=build.setTitle("提示").setMessage("正在提交,请稍后！").create();
	}
	
	public synchronized void add(String path){
		LOG.t8("add；"+path);
		if(path==null){
			return;
		}
		// Refusing images once submission is requested means no path can arrive after the
		// image_ids list has been built.
		if(isOk){
			ui.toast("正在提交，不能再添加图片了！");
			return;
		}
		synchronized (paths) {
			paths.add(path);
		}
		start();
	}
	
	public synchronized boolean ok(String name,String tel,String desc){
		if(isOk){
			ui.toast("正在提交，请稍后");
			return false;
		}
		// The network is checked before any field changes, so a failed check leaves the task
		// unchanged and ok() can be called again.
		if(!NetUtil.isNetworkConnected()){
			ui.toast("网络连接失败！");
			return false;
		}
		this.name=name;
		this.tel=tel;
		this.desc_str=desc;
		progressDialog.show();
		// isOk is set before start() runs. If every image is already uploaded, start() submits at
		// once; otherwise the submission waits until the upload chain runs out of pending paths.
		isOk=true;
		start();
		return true;
	}
	
	public String loading_id;
	
	/**
	 * 开始处理
	 */
	public synchronized void start(){
		// Statuses 1, 3 and 4 mean an upload or submission is in flight or finished, so nothing
		// new starts. After a failure (status 5), a new ok() call re-uploads the failed path,
		// because that path never got an entry in loaded_ids.
		switch (status) {
		case 1:
		case 3:
		case 4:
			return;
		}
		String pid=null;
		// Picks the first path, in insertion order, that has no server id yet. For example, with
		// paths [A, B] and A already uploaded, B is chosen.
		for(String id:paths){
			if(!isUped(id)){
				pid=id;
				break;
			}
		}
		if(pid!=null){
			loading_id=pid;
			loadImage();
			return;
		}
		if(isOk){
			doOk();
		}
	}
	
	private synchronized void doOk(){
		status=3;
		String url=Constant.url_community+"/v2/property/add_baoxiu";
		String ids="";
		// Joins the server ids with commas and trims the trailing comma, giving for example "7,9".
		// The order follows HashMap iteration, not the order of paths.
		if(!loaded_ids.isEmpty()){
			for(String id:loaded_ids.keySet()){
				ids+=loaded_ids.get(id)+",";
			}
			ids=ids.substring(0,ids.length()-1);
		}
		List<NameValuePair> p= new ArrayList<NameValuePair>();
		DataManager.addUid(p);
		DataManager.addCid(p);
		p.add(new BasicNameValuePair("house_guid", ""+Constant.getHouseGuid()));
		try {
			// The name and description are sent URL-encoded as UTF-8, while the phone number is
			// sent raw. If encoding throws, the exception is swallowed and those fields are left
			// out.
			p.add(new BasicNameValuePair("contact", URLEncoder.encode(name, "utf-8")));
			p.add(new BasicNameValuePair("summary", URLEncoder.encode(desc_str, "utf-8")));
		} catch (Exception e) {
		}
		p.add(new BasicNameValuePair("contact_phone", tel));
		if(!TextUtils.isEmpty(ids)){
			p.add(new BasicNameValuePair("image_ids", ""+ids));
		}
		DataManager.get().request(url, false, false, 0, new Parser_Java_new(), p, true, new DataLinstener() {
			
			@Override
			public void onFail(DataResult dataResult) {
				onError(null);
			}
			
			@Override
			public void onCompleted(DataResult dataResult) {
				LOG.t8("提交成功："+dataResult.resultString);
				// Success moves status to 4, after which start() does nothing. Any other result
				// moves it to 5 and clears isOk so the user can submit again.
				if(dataResult.status==1){
					status=4;
					ui.toast("提交成功！");
					ui.onOk();
				}else{
					if(!TextUtils.isEmpty(dataResult.info)){
						ui.toast(dataResult.info);
					}else{
						ui.toast("提交失败！");
					}
					status=5;
					isOk=false;
					progressDialog.dismiss();
				}
			}
		});
	}
	
	
	private synchronized void loadImage() {
		LOG.t8("上传图片 开始；"+loading_id);
		// status is set to 1 before posting, so a start() triggered meanwhile by add() returns
		// instead of beginning a second upload.
		status=1;
		String url=Constant.url_community+"/v1/property/upload_baoxiu_image?user_guid="+Constant.getUser_guid();
		AsyncHttpClient client=new AsyncHttpClient();
		client.addHeader("X-Client-Id", Constant.getClint_id());
		client.addHeader("X-App-Id", Constant.app_id);
		client.addHeader("X-Token", Constant.getToken());
		RequestParams params=new RequestParams();
		// The file comes from ImageManager's cache, keyed by the path. If putting it into the
		// params throws, for example because the file is gone, that is handled as an upload
		// failure for this path.
		File file=ImageManager.get().getCacheFile(loading_id);
		try {
			params.put("response_msg", file);
			client.post(url, params, mHandler);
		} catch (Exception e) {
			onError(loading_id);
			LOG.t8("上传图片 "+LOG.getStackTrace(e));
		}
	}
	
	/**
	 * A null argument marks a failed submission; a path marks a failed image upload. The argument
	 * only decides which message is shown.
	 */
	private synchronized void onError(String loading_id){
		status=5;
		isOk=false;
		progressDialog.dismiss();
		if(loading_id==null){
			ui.toast("提交失败！");
		}else{
			ui.toast("上传图片失败！");
		}
	}
	
	AsyncHttpResponseHandler mHandler=new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			LOG.t8("上传图片 "+statusCode);
			try {
				String str=new String(responseBody);
				LOG.t8("上传图片："+str);
				JSONObject json=new JSONObject(str);
				String err=json.getString("response_code");
				if(err.equals("0000")){
					ui.toast("图片上传成功！");
					String id=json.getString("image_id");
					// If the path was deleted while its upload was in flight, the id just returned
					// is deleted from the server instead of being stored.
					synchronized (paths) {
						if(paths.contains(loading_id))
							loaded_ids.put(loading_id, ""+id);
						else
							doDelete(id);
					}
					// Setting status 2 and then calling start() chains the uploads one at a time,
					// and leads into the submission once isOk is set.
					status=2;
					start();
					ui.onUpSucceed(loading_id);
					return;
				}
			} catch (Exception e) {
			}
			// A response code other than "0000", or any exception while parsing the reply, ends
			// here as an upload failure.
			onFali();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			LOG.t8("上传图片 失败 ：");
			onFali();
		}
		
		private void onFali(){
			onError(loading_id);
		}
	};

	/**
	 * 删除上传的图片
	 */
	public synchronized void delete(String pathTag) {
		if(pathTag==null){
			return;
		}
		// The path is removed before start() runs, so the scheduler no longer picks it. A server
		// delete is sent only if the path had already received an image id.
		synchronized (paths) {
			paths.remove(pathTag);
		}
		start();
		synchronized (loaded_ids) {
			String id=loaded_ids.remove(pathTag);
			if(id==null){
				return;
			}
			doDelete(id);
		}
	}
	
	/**
	 * The delete request's outcome is only logged; neither failure nor success changes status or
	 * notifies the UI.
	 */
	private synchronized void doDelete(String id){
		String url=Constant.url_community+"/v1/property/del_baoxiu_image";
		List<NameValuePair> p= new ArrayList<NameValuePair>();
		DataManager.addUid(p);
		DataManager.addCid(p);
		p.add(new BasicNameValuePair("image_id", ""+id));
		DataManager.get().request(url, false, false, 0, new Parser_Feedback(), p, true, new DataLinstener() {
			
			@Override
			public void onFail(DataResult dataResult) {
				LOG.test_1("删除图片失败："+dataResult.errorMsg);
			}
			
			@Override
			public void onCompleted(DataResult dataResult) {
				LOG.test_1("删除图片成功："+dataResult.resultString);
			}
		});
	}
}
