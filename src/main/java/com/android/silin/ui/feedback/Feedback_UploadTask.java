/*
 * Uploads the images picked for a feedback post, one at a time, and then sends the feedback text
 * with the server image ids. add() queues local image names, and start() picks the first one not
 * yet uploaded and sends it through loadImage(). The shared upload handler records the returned id
 * and calls start() again, so uploads chain until none are pending. Once ok() has set isOk, the
 * next start() with nothing left to upload calls doOk(), which posts to the add or reply endpoint.
 * The status field gates start() so that only one request is in flight.
 */
package com.android.silin.ui.feedback;

import android.app.Dialog;
import android.text.TextUtils;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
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

public class Feedback_UploadTask {
	public H_FeedBackUpActivity activity;
	/**
	 * Shown by ok() when submitting and dismissed by onError() or a rejected post.
	 */
	private Dialog progressDialog;
	public int status = 0;// 0初始化,1上传图片,2上传图片返回,3发表,4发表返回,5失败

	public Feedback_UploadTask(H_FeedBackUpActivity activity) {
		this.activity = activity;
		progressDialog = new DialogBuildUtils(this.activity,
				DialogBuildUtils.DialogStyle.ProgressDialog).setTitle("提示")
				.setMessage("正在提交,请稍后！").create();
	}

	/**
	 * Local image names in the order added; start() uploads them in this order.
	 */
	public List<String> paths = new ArrayList<String>();

	/**
	 * Maps each uploaded local name to the image id the server returned; its values become the
	 * image_ids parameter.
	 */
	public Map<String, String> loaded_ids = new HashMap<String, String>();

	public synchronized boolean isUped(String id) {
		synchronized (loaded_ids) {
			return loaded_ids.containsKey(id);
		}
	}

	/**
	 * A null path is ignored, and nothing can be added once submitting has begun; otherwise
	 * start() begins uploading at once unless a request is running.
	 */
	public synchronized void add(String path) {
		if (path == null) {
			return;
		}
		if (isOk) {
			activity.toast("正在提交，不能再添加图片了！");
			return;
		} else {
			synchronized (paths) {
				paths.add(path);
			}
			start();
		}
	}

	/**
	 * Set by ok() and cleared by any failure; while true, start() posts the feedback as soon as no
	 * upload is pending.
	 */
	public boolean isOk = false;

	public long id = -1L;

	/**
	 * Returns true only when submitting actually began; returns false if it is already running or
	 * there is no network.
	 */
	public synchronized boolean ok() {
		if (isOk) {
			activity.toast("正在提交，请稍后");
			return false;
		} else {
			if (!NetUtil.isNetworkConnected()) {
				activity.toast("网络连接失败！");
			} else {
				progressDialog.show();
				isOk = true;
				start();
				return true;
			}
			return false;
		}
	}

	/**
	 * Statuses 1, 3 and 4 mean an upload or post is running or the post succeeded, so the call
	 * does nothing. For example, with paths [a, b] and only a in loaded_ids, b is uploaded next;
	 * once b is recorded, nothing is pending and doOk() runs if isOk is set.
	 */
	public synchronized void start() {
		switch (status) {
		case 1:
		case 3:
		case 4:
			break;
		default:
			String pid = null;
			for (String id : paths) {
				if (!isUped(id)) {
					pid = id;
					break;
				}
			}
			if (pid != null) {
				loading_id = pid;
				loadImage();
			} else {
				if (isOk) {
					doOk();
				}
			}
			break;
		}
	}

	/**
	 * isFirst chooses a new feedback thread or a reply to the thread in
	 * H_FeedbackActivity.feedback_id.
	 */
	private synchronized void doOk() {
		status = 3;
		String url;
		if (isFirst)
			url = Constant.url_community + "/v1/feedback/add_feedback";
		else
			url = Constant.url_community + "/v1/feedback/reply_feedback";
		// Example: ids "11" and "12" give "11,12," and the last comma is cut to "11,12"; their
		// order follows HashMap iteration, not upload order.
		String images_id = "";
		if (!loaded_ids.isEmpty()) {
			for (String key : loaded_ids.keySet()) {
				images_id += "" + loaded_ids.get(key) + ",";
			}
			images_id = images_id.substring(0, images_id.length() - 1);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DataManager.addUid(params);
		DataManager.addCid(params);
		// If encoding throws, the request is sent without content.
		try {
			params.add(new BasicNameValuePair("content", URLEncoder.encode(desc, "utf-8")));
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(images_id))
			params.add(new BasicNameValuePair("image_ids", "" + images_id));
		if (!isFirst) {
			params.add(new BasicNameValuePair("feedback_id",
					"" + H_FeedbackActivity.feedback_id));
		}
		DataManager.get().request(url, false, false, 0,
				new Parser_Feedback(), params, true, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						LOG.test_1("提交失败：" + dataResult.errorMsg);
						onError(null);
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						LOG.test_1("提交成功：" + dataResult.resultString);
						// Status 4 stops start() from doing anything further.
						if(dataResult.status==1){
							status = 4;
							activity.toast("提交成功！");
							if(H_FeedbackMainActivity.instance!=null){
								H_FeedbackMainActivity.instance.onRefresh();
							}
							if(H_FeedbackActivity.activeInstance!=null){
								H_FeedbackActivity.activeInstance.refreshData();
							}
							activity.finish();
						}else{
							if(!TextUtils.isEmpty(dataResult.info)){
								activity.toast(dataResult.info);
							}else{
								activity.toast("提交失败！");
							}
							if(H_FeedbackMainActivity.instance!=null){
								H_FeedbackMainActivity.instance.onRefresh();
							}
							if(H_FeedbackActivity.activeInstance!=null){
								H_FeedbackActivity.activeInstance.finish();
							}
							activity.finish();
							// Status 5 and a cleared isOk let start() and ok() run again.
							status = 5;
							isOk = false;
							progressDialog.dismiss();
						}
					}
				});
	}

	public boolean isFirst = false;

	/**
	 * Name of the image being uploaded, read by mHandler; a single field is enough because status
	 * 1 blocks a second upload.
	 */
	public String loading_id;

	AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				String str = new String(response);
				LOG.test_1("上传图片：" + str);
				JSONObject json = new JSONObject(str);
				if (json.getString("response_code").equals("0000")) {
					activity.toast("图片上传成功！");
					String image_id = json.getString("image_id");
					// If the image was deleted while it uploaded, the new server copy is deleted
					// instead of being recorded.
					synchronized (paths) {
						if (paths.contains(loading_id))
							loaded_ids.put(loading_id, "" + image_id);
						else
							doDelete(image_id);
					}
					activity.ui.adapter.notifyDataSetChanged();
					// Status 2 lets start() go on to the next image or to the post.
					status = 2;
					start();
				} else {
					onFali();
				}
			} catch (Exception e) {
				onFali();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			onFali();
		}

		private void onFali() {
			onError(loading_id);
		}
	};

	/**
	 * Posts the cached file as multipart field "response_msg" with client, app and token headers;
	 * if building the request fails, it fails like an upload failure.
	 */
	private synchronized void loadImage() {
		status = 1;
		String url;
		url = Constant.url_community
				+ "/v1/feedback/upload_image?user_guid="
				+ Constant.getUser_guid();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("X-Client-Id", Constant.getClint_id());
		client.addHeader("X-App-Id", Constant.app_id);
		client.addHeader("X-Token", Constant.getToken());
		RequestParams params = new RequestParams();
		File file = ImageManager.get().getCacheFile(loading_id);
		try {
			params.put("response_msg", file);
			client.post(url, params, mHandler);
		} catch (Exception e) {
			onError(loading_id);
		}
	}

	/**
	 * A null id marks a failed feedback post, and any other id marks a failed image upload.
	 */
	private synchronized void onError(String id) {
		status = 5;
		isOk = false;
		progressDialog.dismiss();
		if (id == null)
			activity.toast("提交失败！");
		else
			activity.toast("上传图片失败！");
	}

	public String location;

	public int location_id;

	public String desc;

	/**
	 * Removes the image and calls start(), which may move on to another image; if the image was
	 * already uploaded, its server copy is deleted too.
	 */
	public synchronized void delete(String id) {
		if (id != null) {
			synchronized (paths) {
				paths.remove(id);
			}
			start();
			synchronized (loaded_ids) {
				String did = loaded_ids.remove(id);
				if (did != null)
					doDelete(did);
			}
		}
	}

	/**
	 * The result is only logged; a failed delete does not affect the task.
	 */
	private synchronized void doDelete(String did) {
		String url;
		url = Constant.url_community + "/v1/feedback/delete_feedback_image";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DataManager.addUid(params);
		DataManager.addCid(params);
		params.add(new BasicNameValuePair("image_id", "" + did));
		DataManager.get().request(url, false, false, 0,
				new Parser_Feedback(), params, true, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						LOG.test_1("删除图片失败：" + dataResult.errorMsg);
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						LOG.test_1("删除图片成功：" + dataResult.resultString);
					}
				});
	}

	public void showPopoPhone() {
		activity.showPopoPhone();
	}
}
