/*
 * Runs a repair-request form with a three-level category picker, up to four photos and a
 * background upload pipeline. getRepairTypeNet fills three category grids, and the click listeners
 * from initeRepairType record the chosen ids in type1Id, type2Id and type3Id. Each photo from the
 * camera or gallery is cached, counted in upTaskCount and queued in upImgPathQeue. A background
 * thread sends queued photos with sendRequest, which stores the returned remote URL in upUrlMap.
 * The submit button starts a thread that waits for upTaskCount to reach zero and then posts the
 * form as JSON. The four image slots are kept in step through the UpLoadTag on each view,
 * delPathList and the preview result that drawUI uses to compact the slots.
 */
package com.android.silin.baoxiu_tianyueheng.activity;

import com.android.silin.AppContext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.CercleRadusImageVIew;
import com.android.silin.Constant;
import com.android.silin.baoxiu.BaoXiu_ChargeStandardActivity;
import com.android.silin.baoxiu_tianyueheng.data.RepairType;
import com.android.silin.baoxiu_tianyueheng.data.UpLoadTag;
import com.android.silin.baoxiu_tianyueheng.utils.RefreshTokenUtils;
import com.android.silin.baoxiu_tianyueheng.views.MyGridView;
import com.android.silin.data.DataManager;
import com.android.silin.ui.feedback.ImageManager;
import com.belvirix.lst.activity.PicHuaDongActivity;
import com.veldelor.single.R;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevDeviceInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaoXiuActiivity_TianYueHeng extends Activity implements View.OnClickListener{

	/**
	 * Location fields; detection and submitBaoXiu read them only when the user is not verified.
	 */
	private EditText edt_addressNumId;
	private EditText edt_buildNumId;
	private EditText edt_unitNumId;
	private LinearLayout loadingProgressId;	
	private String baoxiuInfo;
	private Button btn_commitId;
	private EditText edt_baxoiuInfoId;
	private EditText edt_nameId;
	private EditText edt_phoneId;
	private TextView edText_timeId;
	private LinearLayout lin_selecttimeId;
	private ImageView img_cleanId;
	private LinearLayout Lin_imgListId;
	private TextView tv_main_back;
	private MyGridView type1_GridViewId;//分类
	private LinearLayout lin_baoxiuType;//分类布局
	private RepairType repairTypeData;
	private MyGridView type2_GridViewId;//类型
	private LinearLayout lin_tv_module2Id;//类型布局
	private MyGridView type3_GridViewId;//细节
	private LinearLayout lin_tv_module3Id;//细节布局
	private LinearLayout lin_tv_module4Id;//位置信息-认证用户布局
	private LinearLayout lin_unVerifyUI;//根据认证状态确定位置信息的显示
	private boolean isRenZheng;//是否认证用户
	private boolean hasSecondType;//是否有类型
	private boolean hasThirdType;//是否有细节
	private GridViewAdapter typeAdapter;
	private GridViewAdapter type2Adapter;
	private GridViewAdapter type3Adapter;
	private GridViewAdapter type4Adapter;
	private RelativeLayout rel_camaera;
	private CercleRadusImageVIew cercleRadusImg1Id;
	private CercleRadusImageVIew cercleRadusImg2Id;
	private CercleRadusImageVIew cercleRadusImg3Id;
	private CercleRadusImageVIew cercleRadusImg4Id;
	private FrameLayout rel_parent_of_img1Id;
	private FrameLayout rel_parent_of_img2Id;
	private FrameLayout rel_parent_of_img3Id;
	private FrameLayout rel_parent_of_img4Id;
	private RelativeLayout rel_firstClickId;//点击提交图片的区
	private AlertDialog dialog;
	private String TAG = "baoxiu";
	private boolean isTakePhoto;
	private String filePath;
	private ArrayList<String> mSelectPath;
	private Thread thread;
	private ArrayList<String> pivPreviewList;
	private ToKenRefreshReveiver receiver;
	private String tokenFailedCall ="";
	private String fromWhere;
	private RelativeLayout rel_chargeStandardId;
	/**
	 * Stays -1 until drawUI first runs, then holds the number of filled slots, and each added
	 * photo increases it by one; showPopoPhone prefers it over a fresh count when it is above -1.
	 */
	private int currentSelectedimgCount=-1;
	/**
	 * Set from the preview's "hasDel" extra; onResume reads it to decide whether drawUI must
	 * rebuild the slots, then clears it.
	 */
	private AtomicBoolean hasDel =new AtomicBoolean(false);
	/**
	 * views, borders and framLayout are parallel arrays: index i is the image, the empty-slot
	 * border and the frame that holds the progress overlay for slot i.
	 */
	private CercleRadusImageVIew[] views = new CercleRadusImageVIew[4];
	private RelativeLayout[] borders = new RelativeLayout[4];
	private String reportPics = "";
	private RelativeLayout rel_upback1Id;
	private RelativeLayout rel_upback2Id;
	private RelativeLayout rel_upback3Id;
	private RelativeLayout rel_upback4Id;
	/**
	 * Multipart upload endpoint; each successful response carries a JSON "url" field that is
	 * stored in upUrlMap.
	 */
	private String urlUpload = Constant.newBaoXiuUrl +"/chime/api/v1/upload";
	/**
	 * Used as the request code for the preview screen, but onActivityResult matches it against the
	 * result code.
	 */
	private final int DEL_REQUEST=999;
	private List<String> baoxiuUpPicList = new ArrayList<String>();
	private Handler handler = new Handler();
	private List<String> imgSelectedUrl = new ArrayList<String>();
	/**
	 * IMAGE_CODE (0) marks gallery results, and onActivityResult tests it before any other branch.
	 */
	public final int CAPTURE_CODE =1;//拍照的标志
	public int IMAGE_CODE =0;
	private String name;
	private String phone;
	/**
	 * Local cache names (for example "1690000000000.jpg") that the user removed in the preview;
	 * onUpload and the upload callbacks skip names in delPathList.
	 */
	private LinkedBlockingQueue<String> delImgPathQeue = new  LinkedBlockingQueue<String>();//删除的图片队列
	private LinkedBlockingQueue<String> upImgPathQeue = new  LinkedBlockingQueue<String>();//待上传的图片队列
	/**
	 * Maps each local cache name to the remote URL the server returned; submitBaoXiu builds
	 * reportPics from it and decrementDel uses it to tell whether an upload already finished.
	 */
	private ConcurrentMap<String,String> upUrlMap = new ConcurrentHashMap<String,String>();
	private List<String> delPathList = new ArrayList<String>();
	/**
	 * Number of photos queued but not yet settled; it rises before a path is queued and falls once
	 * on upload success, deletion or final failure, and the submit thread waits for it to reach 0.
	 */
	private AtomicInteger upTaskCount = new AtomicInteger(0);
	private Thread tThread;
	/**
	 * Selected category ids; -1 means nothing chosen, and the grid adapter may fill in a default
	 * from the first item.
	 */
	private int type1Id =-1;
	private int type2Id =-1;
	private int type3Id =-1;
	private FrameLayout[] framLayout =new FrameLayout[4];
	private String priceUrl;
	/**
	 * volatile because the worker thread in getChargeStandard writes it and a later run of that
	 * method on another thread reads it; it allows the token refresh only once for the charge
	 * page.
	 */
	private volatile boolean chargeTokenRetried;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxiu_tianyueheng);
		// The receiver is registered before any request that may report 412, so a token refresh
		// broadcast is not missed, and onDestroy unregisters it.
		receiver = new ToKenRefreshReveiver();
		registerReceiver(receiver, new IntentFilter("tokenRefreshed"));
		// findViews must run before initViews and initeRepairType, because both use the views it
		// looks up.
		findViews();
		fromWhere = this.getIntent().getStringExtra("fromWhere");
		pivPreviewList = new ArrayList<String>();
		getRepairTypeNet();
		initeRepairType();
		initViews();
		// The upload thread starts last and runs until onDestroy interrupts it.
		startThreadToUpLoadPic();
	}

	
	private void findViews(){
		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_main_back.setOnClickListener(this);
		edt_nameId = (EditText) findViewById(R.id.edt_nameId);
		edt_phoneId = (EditText) findViewById(R.id.edt_phoneId);
		edt_baxoiuInfoId = (EditText) findViewById(R.id.edt_baxoiuInfoId);
		// Limits the repair description to 200 characters.
		edt_baxoiuInfoId.setFilters(new InputFilter[] { new InputFilter.LengthFilter( 200) });
		lin_baoxiuType = (LinearLayout) findViewById(R.id.lin_baoxiuType);
		lin_selecttimeId = (LinearLayout) findViewById(R.id.lin_selecttimeId);
		edText_timeId = (TextView) findViewById(R.id.edText_timeId);
		lin_selecttimeId.setOnClickListener(this);
		img_cleanId = (ImageView) findViewById(R.id.img_cleanId);
		img_cleanId.setOnClickListener(this);
		Lin_imgListId = (LinearLayout) findViewById(R.id.Lin_imgListId);
		rel_chargeStandardId = (RelativeLayout) findViewById(R.id.rel_chargeStandardId);
		rel_chargeStandardId.setOnClickListener(this);
		btn_commitId = (Button) findViewById(R.id.btn_commitId);
		btn_commitId.setOnClickListener(this);
		loadingProgressId = (LinearLayout) findViewById(R.id.loadingProgressId);
		rel_firstClickId = (RelativeLayout) findViewById(R.id.rel_firstClickId);
		rel_camaera = (RelativeLayout) findViewById(R.id.rel_camaera);
		rel_camaera.setOnClickListener(this);
		cercleRadusImg1Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg1Id);
		cercleRadusImg2Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg2Id);
		cercleRadusImg3Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg3Id);
		cercleRadusImg4Id = (CercleRadusImageVIew) findViewById(R.id.cercleRadusImg4Id);
		// Each slot starts with an empty UpLoadTag whose url is null, which doClick and
		// onActivityResult treat as a free slot.
		cercleRadusImg1Id.setTag(new UpLoadTag());
		cercleRadusImg2Id.setTag(new UpLoadTag());
		cercleRadusImg3Id.setTag(new UpLoadTag());
		cercleRadusImg4Id.setTag(new UpLoadTag());
		
		views[0] = cercleRadusImg1Id;
		views[1] = cercleRadusImg2Id;
		views[2] = cercleRadusImg3Id;
		views[3] = cercleRadusImg4Id;
		
		rel_parent_of_img1Id = (FrameLayout) findViewById(R.id.rel_parent_of_img1Id);
		rel_parent_of_img2Id = (FrameLayout) findViewById(R.id.rel_parent_of_img2Id);
		rel_parent_of_img3Id = (FrameLayout) findViewById(R.id.rel_parent_of_img3Id);
		rel_parent_of_img4Id = (FrameLayout) findViewById(R.id.rel_parent_of_img4Id);
		
		framLayout[0]= rel_parent_of_img1Id;
		framLayout[1]= rel_parent_of_img2Id;
		framLayout[2]= rel_parent_of_img3Id;
		framLayout[3]= rel_parent_of_img4Id;
		
		rel_parent_of_img1Id.setOnClickListener(this);
		rel_parent_of_img2Id.setOnClickListener(this);
		rel_parent_of_img3Id.setOnClickListener(this);
		rel_parent_of_img4Id.setOnClickListener(this);
		
		rel_upback1Id  = (RelativeLayout) findViewById(R.id. rel_upback1Id);
		rel_upback2Id = (RelativeLayout) findViewById(R.id.rel_upback2Id);
		rel_upback3Id = (RelativeLayout) findViewById(R.id.rel_upback3Id);
		rel_upback4Id = (RelativeLayout) findViewById(R.id.rel_upback4Id);
		
		borders[0] = rel_upback1Id;
		borders[1] = rel_upback2Id;
		borders[2] = rel_upback3Id;
		borders[3] = rel_upback4Id;
		
		type1_GridViewId = (MyGridView) findViewById(R.id.type1_GridViewId);
		type2_GridViewId = (MyGridView) findViewById(R.id.type2_GridViewId);
		type3_GridViewId = (MyGridView) findViewById(R.id.type3_GridViewId);
		lin_tv_module2Id = (LinearLayout) findViewById(R.id.lin_tv_module2Id);
		lin_tv_module3Id = (LinearLayout) findViewById(R.id.lin_tv_module3Id);
		lin_tv_module4Id = (LinearLayout) findViewById(R.id.lin_tv_module4Id);
		lin_unVerifyUI = (LinearLayout) findViewById(R.id.lin_unVerifyUI);
		edt_buildNumId = (EditText) findViewById(R.id.edt_buildNumId);
		edt_addressNumId = (EditText) findViewById(R.id.edt_addressNumId);
		edt_unitNumId = (EditText) findViewById(R.id.edt_unitNumId);
	}
	
	private void initeRepairType(){
		// Top-level pick: resets the lower ids, then decides from the chosen item's children which
		// lower grids to show.
		type1_GridViewId.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("onItemClick", "----position-onItemClick--type1_GridViewId--"+position+"--parent--"+parent.getChildCount());
				RepairType repType = (RepairType) view.getTag();
				if(view.getTag()!=null){
					type1Id  =repType.getId();
					type2Id =-1;
					type3Id =-1;
					if(repType.getRepairType2()!=null){
						flushViews(parent, position, true);
						// A single placeholder child named "无" stands for "no second level": its
						// id is taken as type2Id and its children go straight into the third grid.
						if(repType.getRepairType2().get(0).getTypeNmae()!=null&&repType.getRepairType2().get(0).getTypeNmae().equals("无")){
							lin_tv_module2Id.setVisibility(View.GONE);
							type2Id =repType.getRepairType2().get(0).getId();
							type3Adapter = new GridViewAdapter(0, repType.getRepairType2().get(0).getRepairType3());
							type3_GridViewId.setAdapter(type3Adapter);
							lin_tv_module3Id.setVisibility(View.VISIBLE);
							hasThirdType =true;
						}else{
							type2Adapter = new GridViewAdapter(0, repType.getRepairType2());
							type2_GridViewId.setAdapter(type2Adapter);
							lin_tv_module2Id.setVisibility(View.VISIBLE);
							hasSecondType =true;
							lin_tv_module3Id.setVisibility(View.GONE);
						}
					}else{
						flushViews(parent, position, false);
						lin_tv_module2Id.setVisibility(View.GONE);
						hasSecondType =false;
						lin_tv_module3Id.setVisibility(View.GONE);
						hasThirdType =false;
					}
				}
			}
		});
		
		// Second-level pick: sets type2Id and clears type3Id, so an old detail never goes out with
		// a new type.
		type2_GridViewId.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("onItemClick", "----position-onItemClick-type2_GridViewId--"+position+"--parent--"+parent.getChildCount());
				if(view.getTag()!=null){
					type2Id =((RepairType)view.getTag()).getId();
					type3Id =-1;
					if(((RepairType)view.getTag()).getRepairType3()!=null){
						flushViews(parent, position, true);
						type3Adapter = new GridViewAdapter(0, ((RepairType)view.getTag()).getRepairType3());
						type3_GridViewId.setAdapter(type3Adapter);
						lin_tv_module3Id.setVisibility(View.VISIBLE);
						hasThirdType =true;
					}else{
						flushViews(parent, position, false);
						lin_tv_module3Id.setVisibility(View.GONE);
						hasThirdType =false;
					}
				}
			}
		});
		
		type3_GridViewId.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("onItemClick", "----position-onItemClick-type2_GridViewId--"+position+"--parent--"+parent.getChildCount());
				// A third-level item never has children, so it always gets the plain selected
				// background.
				flushViews(parent, position, false);
				if(view.getTag()!=null){
					type3Id = ((RepairType)view.getTag()).getId();
				}
			}
		});
	}
	
	/**
	 * Highlights the child at the same index as the clicked position and resets every other
	 * laid-out child; hasMore chooses the background that marks an item with a lower level.
	 */
	private void flushViews(AdapterView<?> parent,int position,boolean hasMore){
		for(int i=0;i<parent.getChildCount();i++){
			if(i==position){
				if(hasMore){
					parent.getChildAt(i).setBackgroundResource(R.drawable.back_selected_and_has_more);
				}else{
					parent.getChildAt(i).setBackgroundResource(R.drawable.back_selected);
				}
			}else{
				parent.getChildAt(i).setBackgroundResource(R.drawable.back_unselected);
			}
		}
	}
	
	/**
	 * 获得报修分类（类型 和 细节）网络访问
	 */
	private void getRepairTypeNet(){
		DataManager.get().requestGet(Constant.WEIXIU_TYPE, null, new DataLinstener() {
			
			@Override
			public void onFail(DataResult dataResult) {
				Log.e("getRepairType", "----onFail---》--" + dataResult.resultString);
			}
			
			@Override
			public void onCompleted(DataResult dataResult) {
				Log.e("getRepairType", "---onSuccess--result---》"  + dataResult.resultString);
				// After parsing, the top grid uses adapter mode 1, so its first item is
				// highlighted and its id becomes type1Id as a default.
				if(dataResult.resultString!=null){
					try{
						repairTypeData =ZDevBeanUtils.json2Bean(dataResult.resultString, RepairType.class);
						if(repairTypeData!=null){//分类有数据情况下
							//适配器填充界面
							typeAdapter = new GridViewAdapter(1, repairTypeData.getRepairTypes());
							lin_baoxiuType.setVisibility(View.VISIBLE);
							type1_GridViewId.setAdapter(typeAdapter);
							//默认在二级类型有数据时，填充默认选中的分类下二级类型
							if(repairTypeData.getRepairTypes()!=null&&repairTypeData.getRepairTypes().size()>0
									&&repairTypeData.getRepairTypes().get(0).getRepairType2()!=null
									&&repairTypeData.getRepairTypes().get(0).getRepairType2().size()>0){
								// Mode 2 defaults type2Id to the first second-level item when the
								// grid draws; this is the only place a second-level adapter is
								// built with that mode.
								type2_GridViewId.setAdapter(new GridViewAdapter(2, repairTypeData.getRepairTypes().get(0).getRepairType2()));
								type2_GridViewId.setVisibility(View.VISIBLE);
							}
							//默认在三级类型有数据时，填充默认选中的分类下三级类型
							if(repairTypeData.getRepairTypes()!=null&&repairTypeData.getRepairTypes().size()>0
									&&repairTypeData.getRepairTypes().get(0).getRepairType2()!=null
									&&repairTypeData.getRepairTypes().get(0).getRepairType2().size()>0
									&&repairTypeData.getRepairTypes()!=null&&repairTypeData.getRepairTypes().size()>0
									&&repairTypeData.getRepairTypes().get(0).getRepairType2()!=null
									&&repairTypeData.getRepairTypes().get(0).getRepairType2().get(0).getRepairType3()!=null){//有细节
								type3Adapter = new GridViewAdapter(0, repairTypeData.getRepairTypes().get(0).getRepairType2().get(0).getRepairType3());
								type3_GridViewId.setAdapter(type3Adapter);
								lin_tv_module3Id.setVisibility(View.VISIBLE);
								hasThirdType =true;
							}
							
						}
					}catch(Exception e1){
						e1.printStackTrace();
						Log.e("getRepairType", "----result---》---解析失败--" + e1);
					}
				}
			}
		});
		
	}
	
	private void initViews(){
		// The stored verification flag decides both which location fields are shown and what
		// submitBaoXiu sends.
		isRenZheng =PreferenceUtil.get().getBoolean("IsRenZheng", false);
		if(!isRenZheng){//非认证用户
			lin_unVerifyUI.setVisibility(View.VISIBLE);
		}else{
			lin_unVerifyUI.setVisibility(View.GONE);
		}
		if(Constant.getMobile()!=null){
			edt_phoneId.setText(Constant.getMobile());
		}
		// The fee page address combines a base from resources, the app id and the community guid;
		// getChargeStandard requests it to decide whether to show the fee entry.
		priceUrl =AppContext.get().getString(R.string.url_fee_page_new)+Constant.app_id+"_index.html?community_guid="+Constant.getCommunity_guid();
		getChargeStandard();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		case R.id.lin_selecttimeId:
			// Request code 868 is answered with result code 868, and onActivityResult checks the
			// result code.
			startActivityForResult(new Intent(this, TimerpickerActivity.class), 868);
			break;
		case R.id.img_cleanId:
			 // Restoring this exact hint text is what makes submitBaoXiu leave out the appointment
			 // field.
			 edText_timeId.setText("请选择预约时间（可不选）");
			 edText_timeId.setTextColor(Color.rgb(128, 128, 128));
			 img_cleanId.setVisibility(View.GONE);
			break;
		case R.id.rel_camaera:
			showPopoPhone();
			break;
		case R.id.rel_parent_of_img1Id:
			doClick(cercleRadusImg1Id);
			break;
		case R.id.rel_parent_of_img2Id:
			doClick(cercleRadusImg2Id);
			break;		
		case R.id.rel_parent_of_img3Id:
			doClick(cercleRadusImg3Id);
			break;		
		case R.id.rel_parent_of_img4Id:
			doClick(cercleRadusImg4Id);
			break;
		case R.id.rel_chargeStandardId:
			Intent intent =new Intent(getApplicationContext(),BaoXiu_ChargeStandardActivity.class);
			intent.putExtra("chargestandard", priceUrl);
			startActivity(intent);
			break;
		case R.id.btn_commitId://提交报修
			// detection returns true when input is missing, so the submit path runs only on false.
			if(!detection()){
				 // The button stays disabled until submitBaoXiu reports failure or a null result.
				 btn_commitId.setEnabled(false);
				 tThread =new Thread(new Runnable() {
					@Override
					public void run() {
						// 等待所有图片上传任务结束后再提交
						while(upTaskCount.get()!=0){
							if(Thread.interrupted()){
								break;
							}
							Log.e(TAG, "------报修接口-判断taskCount---"+upTaskCount.get());
							if(upTaskCount.get()==0){
								break;
							}
						}
						submitBaoXiu();
					}
				});
				tThread.start();
			}
			break;
		}
	}
	
	/**
	 * 如果图片地址为空或为“del”且状态为0，则触发拍照或选取图片；
	 * 如果已有图片地址，则触发预览大图。
	 */
	private void doClick(CercleRadusImageVIew cView){
		UpLoadTag upTag =(UpLoadTag) cView.getTag();
		// A slot whose url is null or "del" and whose status is 0 is empty, so tapping it opens
		// the photo picker; a slot holding a cache name opens the preview.
		if((upTag.getUrl()==null||"del".equals(upTag.getUrl()))&&upTag.getStatus()==0&&cView.getVisibility()==View.VISIBLE){
			showPopoPhone();
		}else if(cView.getVisibility()==View.VISIBLE&&upTag.getUrl()!=null&&!"del".equals(upTag.getUrl())){
			showBig(upTag.getUrl());
		}
	}
	
	/**
	 * 拍照或者相册获得图片后保存本地再显示在页面上！
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Bitmap baoxiuBitmap = null;
			//相册的回调
			if (requestCode == IMAGE_CODE) { 
				// With no data, getStringArrayListExtra throws; the outer catch swallows it and
				// control reaches the appointment check.
				mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null) {
					for(String path_img:mSelectPath){
						// The decoded bitmap only shows that the file can be read; it is recycled
						// after the slot is filled, and ImageManager shows the cached copy
						// instead.
						baoxiuBitmap = compressImageFromFile(path_img);
						if (baoxiuBitmap != null) {//选择图片后再显示在自定义布局上
							// The cache name is the current time in milliseconds plus ".jpg"; the
							// same name serves as the queue entry, the UpLoadTag url, the upUrlMap
							// key and the progress overlay tag.
							String path =System.currentTimeMillis()+".jpg";
							ImageManager.get().save(path_img, path);
							// The count rises before the path is queued, so the submit thread can
							// never see zero while this photo waits to upload.
							upTaskCount.getAndIncrement();
							upImgPathQeue.offer(path);
							for(int i=0;i<views.length;i++){
								UpLoadTag upTag = (UpLoadTag) views[i].getTag();
								// Fills the first free slot (url null or "del") and stops there;
								// if all four are taken, the photo is still queued but gets no
								// slot.
								if(upTag!=null&&(upTag.getUrl()==null||upTag.getUrl().equals("del"))){
									upTag.setUrl(path);
									upTag.setStatus(1);
									ImageManager.get().show(views[i], path);
									views[i].setVisibility(View.VISIBLE);
									borders[i].setVisibility(View.INVISIBLE);
									pivPreviewList.add("imageManager://"+path);
									if(currentSelectedimgCount>-1){currentSelectedimgCount++;}
									FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
									params.gravity = Gravity.CENTER;
									LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
									// The overlay is tagged with the cache name so cleanProgress
									// can find it in whichever frame holds it.
									view.setTag(path);
									framLayout[i].addView(view, params);
									// Reveals the next slot as an empty placeholder with its
									// border, unless this was the fourth slot.
									if(i<views.length-1){
										views[i+1].setVisibility(View.VISIBLE);
										borders[i+1].setVisibility(View.VISIBLE);
									}
									if(i==0){
										rel_firstClickId.setVisibility(View.GONE);
									}
									break;
								}
							}
							baoxiuBitmap.recycle();
							baoxiuBitmap=null;
						}
					}
				}
				return;
			}else if(resultCode==DEL_REQUEST){//预览页删除图片后的回调
				if(data!=null){
					hasDel.getAndSet(data.getBooleanExtra("hasDel", false));
					final ArrayList<String> delImgPath = data.getStringArrayListExtra("delImgPath");
					Log.e(TAG, "---------**************-resultCode-接收--delImgPath--"+delImgPath);
					for(String delPaht:delImgPath){
						if(delPaht!=null){
							delPathList.add(delPaht.substring(15, delPaht.length()));
							// The name goes into delPathList before decrementDel, so a later
							// upload success sees it in decrementUp and does not decrement again.
							decrementDel(delPaht.substring(15, delPaht.length()));
							cleanProgress(delPaht.substring(15, delPaht.length()));
							for(int i=0;i<views.length;i++){
								UpLoadTag uTag = (UpLoadTag) views[i].getTag();
								Log.e(TAG, "---------**************-resultCode-views[i]--"+i+"----uplTag--->"+uTag);
								// The slot is reset but keeps its position; onResume calls drawUI
								// to compact the slots because hasDel was set above.
								if(uTag!=null&&uTag.getUrl()!=null&&(("imageManager://"+uTag.getUrl())).equals(delPaht)){
									uTag.setUrl("del");
									uTag.setStatus(0);
									views[i].setImageResource(R.drawable.icon_camer);
									Log.e(TAG, "---------**************-resultCode-views[i]--"+i+"----删除--uplTag--->"+uTag);						}
							}
						}
					}
				}
				return;
			}else {
				// The camera writes to filePath, passed as EXTRA_OUTPUT, so this branch reads that
				// file instead of the intent; isTakePhoto keeps unrelated null-data results out of
				// it.
				if (data == null&&isTakePhoto) {//拍照后再显示在自定义布局上
					isTakePhoto =false;
					baoxiuBitmap = compressImageFromFile(new File(filePath).getAbsolutePath());
					Log.e(TAG, "---- 拍照进这里--"+baoxiuBitmap);
					if(baoxiuBitmap!=null){
						String path =System.currentTimeMillis()+".jpg";
						// Handled like a gallery photo: cached under a time-based name, counted,
						// queued and placed in the first free slot.
						ImageManager.get().save(new File(filePath).getAbsolutePath(), path);
						upTaskCount.getAndIncrement();
						upImgPathQeue.offer(path);
						for(int i=0;i<views.length;i++){
							UpLoadTag upTag = (UpLoadTag) views[i].getTag();
							if(upTag!=null&&(upTag.getUrl()==null||"del".equals(upTag.getUrl()))){
								upTag.setUrl(path);
								upTag.setStatus(1);
								ImageManager.get().show(views[i], path);
								views[i].setVisibility(View.VISIBLE);
								borders[i].setVisibility(View.INVISIBLE);
								pivPreviewList.add("imageManager://"+path);
								if(currentSelectedimgCount>-1){currentSelectedimgCount++;}
								LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
								view.setTag(path);
								framLayout[i].addView(view);
								if(i<views.length-1){
									views[i+1].setVisibility(View.VISIBLE);
									borders[i+1].setVisibility(View.VISIBLE);
								}
								if(i==0){
									rel_firstClickId.setVisibility(View.GONE);
								}
								break;
							}
						}
						baoxiuBitmap.recycle();
						baoxiuBitmap=null;
					}
				}
			}
		} catch (Exception e) {
		}
		// The picker's text drops its last character before it is shown; submitBaoXiu later
		// reformats this same text.
		if (data!=null&&resultCode==868) {//监听预约时间的回调
			String time = data.getStringExtra("appointmentTime");
			Log.e("dataPicker", "--接收appointmentTime--" + time);
			if (time != null) {
				edText_timeId.setText(time.subSequence(0, time.length() - 1));
				edText_timeId.setTextColor(Color.rgb(68, 68, 68));
				img_cleanId.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 防止并发对待删除图片的控制
	 */
	private synchronized void decrementDel(String path){
		// Counts a deleted photo as settled only if its upload has not already succeeded; a stored
		// upUrlMap entry means decrementUp has already taken it off.
		if(upUrlMap.get(path)==null){
			upTaskCount.getAndDecrement();
		}
	}
	/**
	 * 防止并发对已完成上传的图片的控制
	 */
	private synchronized void decrementUp(String path){
		// Counts an upload as settled unless the photo was deleted first, in which case
		// decrementDel has already taken it off.
		if(!delPathList.contains(path)){
			upTaskCount.getAndDecrement();
		}
	}

	
	/**
	 * 就是找出两者的缩放比例进行进行缩放
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Picks an integer sample size from the longer side: a 4000×3000 portrait gives 4000/800 =
		// 5, a 1920×1080 landscape gives 1920/480 = 4, and a 400×300 image keeps 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// A failed bounds decode leaves width and height at 0 or -1, so be stays at least 1 before
		// the real decode.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable=true;
		newOpts.inInputShareable=true;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
	

	/**
	 * 拍照、相册从后台页面返回后根据图片
	 * 地址重绘UI显示图片位置以更新布局
	 */
	private void drawUI(){
		// Collects the cache names still in use in slot order and marks every slot empty and
		// hidden, so the second pass can place the images in slots from index 0.
		List<UpLoadTag> list =new ArrayList<UpLoadTag>();
		for(int i=0;i<views.length;i++){
			UpLoadTag uplTag = (UpLoadTag) views[i].getTag();
			String url = uplTag.getUrl();
			// Example: slots [a, del, b, null] give the list [a, b], so slots 0 and 1 show a and b
			// and slot 2 becomes the next empty placeholder.
			if(url!=null&&!"del".equals(url)){
				UpLoadTag tag =new UpLoadTag();
				tag.setUrl(url);
				tag.setStatus(1);
				list.add(tag);
				uplTag.setUrl("del");
				uplTag.setStatus(0);
			}
			views[i].setImageResource(R.drawable.icon_camer);
			views[i].setVisibility(View.INVISIBLE);//图片 组件 字段
			borders[i].setVisibility(View.INVISIBLE);//边框 组件 字段
		}
		// From here on showPopoPhone uses this count for the remaining-photo hint.
		currentSelectedimgCount =list.size();
		// The preview list is rebuilt in the new slot order, so showBig positions match the slots.
		pivPreviewList.clear();
		for(int i=0;i<views.length;i++){
			if(i<list.size()&&list.get(i)!=null){
				UpLoadTag utag =list.get(i);
				if(utag!=null){
					views[i].setTag(utag);
					if(utag.getUrl()!=null&&!"del".equals(utag.getUrl())){
						ImageManager.get().show(views[i], utag.getUrl());
						views[i].setVisibility(View.VISIBLE);
						pivPreviewList.add("imageManager://"+utag.getUrl());
					}
				}
			}else if(i==0){
				rel_firstClickId.setVisibility(View.VISIBLE);
				break;
			}else{
				views[i].setImageResource(R.drawable.icon_camer);
				views[i].setVisibility(View.VISIBLE);//图片 组件 字段
				borders[i].setVisibility(View.VISIBLE);//边框 组件 字段
				break;
			}
		}
	}

	
	public void onUpload() {
		// The one-second poll timeout lets the loop check for an interrupt at least once a second
		// even when the queue is empty.
		while (!Thread.interrupted()) {
			try {
				String imgPath = upImgPathQeue.poll(1000, TimeUnit.MILLISECONDS);
				Log.e(TAG, "---onUpload--while--上传---"+imgPath);
				// A photo deleted before its turn is dropped here; decrementDel has already
				// settled its count because it has no upUrlMap entry.
				if(imgPath!=null&&!delPathList.contains(imgPath)){
					sendRequest(imgPath);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	
	/**
	 * 启动后台线程上传队列中的图片
	 */
	private void startThreadToUpLoadPic(){
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				onUpload();
			}
		});
		thread.start();
	}
	
	private synchronized void sendRequest(final String imgPath){
		// The token header is read once here, and reUpLoad sends these same parameters again.
		final RequestParams paramsUpload =new RequestParams(urlUpload);
		paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
		paramsUpload.addHeader("X-App-Id", Constant.app_id);
		paramsUpload.addHeader("X-Token",Constant.getToken());
		paramsUpload.setMultipart(true);
		paramsUpload.addBodyParameter("pic", ImageManager.get().getCacheFile(imgPath));
		// The request is asynchronous, so the lock taken by this synchronized method covers only
		// building and starting the request, not the callbacks.
		x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if(result!=null){
					try {
						// getString throws when "url" is missing, so such a response leaves the
						// count and the progress overlay unchanged.
						String url = new JSONObject(result).getString("url");
						if(url!=null){
							upUrlMap.put(imgPath, url);
							decrementUp(imgPath);
							Log.e(TAG, "---上传图片--onSuccess---》---taskCount--"+upTaskCount.get()+"--本地path--"+imgPath+"---网络url--"+url);
							cleanProgress(imgPath);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "---上传图片--onError---》"+ex+"--imgPath--"+imgPath);
				loadingProgressId.setVisibility(View.GONE);
				// The error text is split on "result:" and whatever follows is parsed as the
				// server's JSON body; a code of 412 starts a token refresh tagged "upImg".
				String[] exMsg = ex.toString().split("result:");
				if(exMsg.length>1){
					String json = exMsg[1];
					if(json!=null){
						try {
							if(new JSONObject(json).getInt("code")==412){
								tokenFailedCall ="upImg";
								RefreshTokenUtils.getToken(BaoXiuActiivity_TianYueHeng.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A photo that was not deleted gets one more attempt right away, whatever the
				// error code was.
				if(!delPathList.contains(imgPath)){
					reUpLoad(paramsUpload,imgPath);
				}
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.e(TAG, "---上传图片--onCancelled---》");
			}

			@Override
			public void onFinished() {
				Log.e(TAG, "---上传图片--onFinished---》");
			}
		});
	}
	
	/**
	 * 上传图片后，需要获得单个，图片缩略图布局并取消当前进度展示效果
	 */
	private synchronized void cleanProgress(String path){
		for(int i=0;i<framLayout.length;i++){
			FrameLayout view = framLayout[i];
			if(view!=null){
				for(int j=0;j<view.getChildCount();j++){
					View v = view.getChildAt(j);
					if(v instanceof LinearLayout){
						LinearLayout proView =(LinearLayout) v;
						if(proView!=null&&proView.getTag()!=null){
							if(proView.getTag().equals(path)){
								view.removeView(proView);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 一次上传失败后再次请求上传
	 */
	private synchronized void reUpLoad(final RequestParams parsma,final String imgPath){
		// Second and last attempt for a photo, sent with the same parameters.
		x.http().request(HttpMethod.POST, parsma, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, "---重传图片--onSuccess---》"+result);
				if(result!=null){
					try {
						String url = new JSONObject(result).getString("url");
						if(url!=null){
							upUrlMap.put(imgPath, url);
							decrementUp(imgPath);
							Log.e(TAG, "---重传图片--onSuccess---》---taskCount--"+upTaskCount.get()+"--本地path--"+imgPath+"---网络url--"+url);
							cleanProgress(imgPath);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "---重传图片--onError---》"+ex);
				// A second failure settles the task by way of decrementUp and removes the photo
				// from the UI on the main thread.
				decrementUp(imgPath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						clearImage(imgPath);
						cleanProgress(imgPath);
					}
				});
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.e(TAG, "---重传图片--onCancelled---》");
			}

			@Override
			public void onFinished() {
				Log.e(TAG, "---重传图片--onFinished---》");
			}
		});
	}
	/**
	 * 再次重传至第二次重传仍失败后来还原布局为拍照效果
	 */
	private synchronized void clearImage(String imgPath){
		// Puts the loading image on the failed slot and marks it empty, then drawUI compacts the
		// remaining photos.
		for(int i=0;i<views.length;i++){
			UpLoadTag uTag = (UpLoadTag) views[i].getTag();
			if(uTag.getUrl()!=null&&uTag.getUrl().equals(imgPath)){
				uTag.setUrl("del");
				uTag.setStatus(0);
				views[i].setImageResource(R.drawable.loadingpic);
			}
		}
		drawUI();
		// The duration 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(BaoXiuActiivity_TianYueHeng.this, "上传失败！", 0).show();
	}
	
	/**
	 * 预览图片
	 */
		public void showBig( String path){
			Intent i;
			// Sets a shared static click listener on the preview screen that does nothing.
			PicHuaDongActivity.right_listener=new View.OnClickListener() {	
				public void onClick(View v) {
				}
			};
			i=new Intent(this, PicHuaDongActivity.class);
			// The position extra is the index of this photo in pivPreviewList; if the photo is not
			// in the list, no position is sent.
			for(int j=0;j<pivPreviewList.size();j++){
				if(("imageManager://"+path).equals(pivPreviewList.get(j))){
					i.putExtra("position", j);
				}
			}
			i.putStringArrayListExtra("picList", pivPreviewList);
			// The preview answers through onActivityResult with result code DEL_REQUEST and the
			// deleted entries.
			startActivityForResult(i,DEL_REQUEST);
		}
		
		/**
		 * 获得收费标准
		 */
		private void getChargeStandard(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "----执行网络请求收费标准--"+priceUrl);
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(priceUrl);
					try {
						HttpResponse rsp = client.execute(httpGet);
						int code = rsp.getStatusLine().getStatusCode();
						Log.e(TAG, "----获取报修收费标准成功--dataResult--"+code);
						// Only status 200 shows the fee entry; an exception leaves its visibility
						// as it was.
						if(code==200){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									rel_chargeStandardId.setVisibility(View.VISIBLE);
								}
							});
						}else if(code==412&&!chargeTokenRetried){
							chargeTokenRetried =true;
							tokenFailedCall ="getChargeStandard";
							RefreshTokenUtils.getToken(BaoXiuActiivity_TianYueHeng.this);
						}else{
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									rel_chargeStandardId.setVisibility(View.GONE);
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}).start();
		}
	
	/**
     * 提交报修
     */
    private synchronized void submitBaoXiu() {
    	// This runs on the submit thread, so the loading view is shown through the main-thread
    	// handler.
    	handler.post(new Runnable() {
			@Override
			public void run() {
				loadingProgressId.setVisibility(View.VISIBLE);
			}
		});
    	String baoxiuUrl = Constant.newBaoXiuUrl +"/chime/api/v1/repairTask/";
		String body = null;
		try {
			JSONObject json = new JSONObject();
			reportPics ="";
			// Joins the remote URLs of uploaded, not-deleted photos with commas, for example
			// "u1,u2," trimmed to "u1,u2"; the order follows the map's iteration, not the slot
			// order.
			Set<String> set = upUrlMap.keySet();
			for(String key:set){
				if(!delPathList.contains(key)){
					reportPics +=upUrlMap.get(key)+",";
				}
			}
			if(reportPics!=null&&!"".equals(reportPics)){
				json.put("reportPics", reportPics.substring(0, reportPics.length()-1));
				Log.e(TAG, "---报修接口---reportPics--"+reportPics.substring(0, reportPics.length()-1));
			}
			json.put("userName", edt_nameId.getText().toString().trim());
			json.put("description", edt_baxoiuInfoId.getText().toString().trim());
			json.put("userMobile", edt_phoneId.getText().toString().trim());
			// Unverified users send the typed building, house and unit; verified users send the
			// stored house id instead.
			if(!isRenZheng){
				json.put("building", edt_buildNumId.getText().toString().trim());
				json.put("house", edt_addressNumId.getText().toString().trim());
				if(edt_unitNumId.getText().toString().trim()!=null){
					json.put("unit",edt_unitNumId.getText().toString().trim());
				}
			}else{
				json.put("communityHouseId", Constant.getHouseGuid());
			}
			json.put("communityGuid", Constant.getCommunity_guid());
			// Ids are sent as strings, and type2Id may still be -1; type3Id is sent only when one
			// was chosen.
			json.put("type1Id", ""+type1Id);
			json.put("type2Id", ""+type2Id);
			if(type3Id!=-1){
				json.put("type3Id", ""+type3Id);
			}
			
			String appointment =edText_timeId.getText().toString().trim();
			if(!appointment.equals("请选择预约时间（可不选）")){
				// Sends characters 0–9, a space, everything from index 14 on, and ":00", dropping
				// characters 10–13 of the displayed text.
				json.put("appointment", appointment.substring(0, 10)+" "+appointment.substring(14, appointment.length())+":00");
				Log.e(TAG, "---报修接口---baoxiuUrl--"+baoxiuUrl+"--"+" Constant.getCommunity_guid()--"+Constant.getCommunity_guid()+"====预约时间---》"+appointment.substring(0, 10)+" "+appointment.substring(14, appointment.length())+":00"+"---type1Id-->"+type1Id+"---type2Id-->"+type2Id+"---type3Id--"+type3Id);
			}
			body = json.toString();
		} catch (Exception e1) {}
			DataManager.get().requestPost(baoxiuUrl, body, null, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
				Log.e(TAG, "---报修接口---onError--" + dataResult);
				loadingProgressId.setVisibility(View.GONE);
				btn_commitId.setEnabled(true);
				try{
					JSONObject obj =new JSONObject(dataResult.resultString);
					// A 412 failure only hides the loading view and re-enables the button; other
					// codes also show the server message and stop the submit thread.
					if(obj.getInt("code")!=412){
						String errorMsg =obj.getString("message");
						if(errorMsg!=null){
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
						}
						tThread.interrupt();
					}
				}catch(JSONException e1){
					e1.printStackTrace();
				}
			}
			@Override
			public void onCompleted(DataResult dataResult) {
				loadingProgressId.setVisibility(View.GONE);
				Log.e(TAG, "---报修接口---onSuccess--"+dataResult.resultString);
				// Any non-null response counts as success: the caller gets result 888, an
				// "Evaluated" broadcast is sent, and the list screen opens in place of this one.
				if (dataResult.resultString!=null) {//判断报修请求是否成功
					tThread.interrupt();
					setResult(888, new Intent().putExtra("isBaoXiuUp", true));
					sendBroadcast(new Intent("Evaluated"));
					Intent intnt = new Intent(BaoXiuActiivity_TianYueHeng.this, BaoXiu_List_Activty_TianYueHeng.class);
					if(fromWhere!=null){
						intnt.putExtra("fromWhere", fromWhere);
					}
					startActivity(intnt);
					finish();//销毁详情页面
				}else{
					btn_commitId.setEnabled(true);
				}
			}
		}); 
    }
    
    /**
     * 判断用户是否输入信息是否完整，是否可以提交报修
     */
    private boolean detection() {
    	// Checks run in this order and stop at the first missing value, which gets its own
    	// message; a true result means the form is not ready.
    	String name = edt_nameId.getText().toString().trim();//姓名
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
			return true;
		}
		String phone = edt_phoneId.getText().toString().trim();//手机
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
			return true;
		}
		if(!isRenZheng){
			String build = edt_buildNumId.getText().toString().trim();
			if(TextUtils.isEmpty(build)){
				Toast.makeText(this, "请输入楼栋号！", Toast.LENGTH_SHORT).show();
				return true;
			}
			String address = edt_addressNumId.getText().toString().trim();
			if(TextUtils.isEmpty(address)){
				Toast.makeText(this, "请输入门牌号！", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		if(type1Id==-1){
			Toast.makeText(this,"请选择报修分类！", Toast.LENGTH_SHORT).show();
			return true;
		}
		// A second-level choice is required only when that level was shown; the third level is
		// never required.
		if(hasSecondType&&type2Id==-1){
			Toast.makeText(this,"请选择报修类型！", Toast.LENGTH_SHORT).show();
			return true;
		}
		String baoxiuInfo =edt_baxoiuInfoId.getText().toString().trim();
		if(TextUtils.isEmpty(baoxiuInfo)){
			Toast.makeText(this, "请输入报修详情！", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
    
    /**
     * 点击+展示弹窗，进行拍照或者选择相册中图片
     */
	private void showPopoPhone(){
		// The capture file path is worked out once per activity, from the external cache directory
		// if there is one, else from the internal cache directory.
		if(filePath==null){
			if(ZDevDeviceInfoUtils.ExistSDCard()){
				try{
					filePath = getExternalCacheDir().getAbsolutePath()+"temp";
				}catch (Exception e) {
				}
			}
			if(filePath==null){
				filePath =getCacheDir().getAbsolutePath()+"temp";
			}
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = getLayoutInflater().inflate(R.layout.pop_pone_2, null);
		view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.setContentView(view);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Button pic_btn_xc = (Button) window.findViewById(R.id.pic_btn_xc);
		Button pic_btn_pz = (Button) window.findViewById(R.id.pic_btn_pz);
		Button chooseOK_btn =(Button) window.findViewById(R.id.chooseOK_btn);
		TextView tv =(TextView) window.findViewById(R.id.text);
		int count=0;
		// Counts slots whose url is not null; the hint uses this count only until drawUI has set
		// currentSelectedimgCount.
		for(int i=0;i<views.length;i++){
			UpLoadTag uTag = (UpLoadTag) views[i].getTag();
			if(uTag.getUrl()!=null&&!uTag.equals("del")){
				count++;
				Log.e(TAG, "---****--i---"+i+"---count--"+count+"--uTag.getUrl()--"+uTag.getUrl());
			}
		}
		// Example: with two photos kept, currentSelectedimgCount is 2, so the hint offers 4 - 2 =
		// 2 more.
		if(currentSelectedimgCount>-1){
			tv.setText("您还可以上传"+(4-currentSelectedimgCount)+"张照片");
		}else{
			tv.setText("您还可以上传"+(4-count)+"张照片");
		}
		chooseOK_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pic_btn_pz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, CAPTURE_CODE);
				// Set after starting the camera; the result arrives later on the main thread, so
				// the flag is already true when onActivityResult checks it.
				isTakePhoto=true;
			}
		});
		pic_btn_xc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
		        int selectedImgCount =0;
		        for(int i=0;i<views.length;i++){
		        	UpLoadTag uTag = (UpLoadTag) views[i].getTag();
		        	if(uTag.getUrl()!=null&&!uTag.equals("del")){
		        		selectedImgCount++;
		        		Log.e(TAG, "---****-----selectedImgCount--"+selectedImgCount);
		        	}
		        }
		        // The gallery limit is 4 minus the occupied slots, so 0 occupied gives 4 and 1
		        // occupied gives 3; currentSelectedimgCount takes precedence once set.
		        if(selectedImgCount==0){
		        	selectedImgCount=4;
		        }else{
		        	selectedImgCount =4-selectedImgCount;
		        }
		        Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
		        intent.putExtra("show_camera", false);
		        if(currentSelectedimgCount>-1){
		        	intent.putExtra("max_select_count", 4-currentSelectedimgCount);
		        }else{
		        	intent.putExtra("max_select_count", selectedImgCount);
		        }
				intent.putExtra("select_count_mode", 1);
				startActivityForResult(intent, IMAGE_CODE);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting the upload thread ends the onUpload loop within about a second; the submit
		// thread may not exist if the form was never sent.
		thread.interrupt();
		if(tThread!=null){
			tThread.interrupt();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "---****-onResume-hasDel.get()--"+hasDel.get());
		// After the preview deleted photos, drawUI compacts the remaining slots, and the flag is
		// cleared so the next resume does not rebuild again.
		if(hasDel.get()){
			drawUI();
			hasDel.getAndSet(false);
			Log.e(TAG, "---****--onResume--");
		}
	}
	/**
	 *   二级适配器  分类 装填填充
	 */
	class GridViewAdapter extends BaseAdapter {
		private List<RepairType> data;
		private int selectedPosition;
		public GridViewAdapter(int selectedPosition,List<RepairType> data) {
			super();
			this.selectedPosition = selectedPosition;
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new item and casts its root to TextView; the RepairType tag is
			// what the grid click listeners read back.
			View btn_typeNameId =LayoutInflater.from(BaoXiuActiivity_TianYueHeng.this).inflate(R.layout.item_gridview, null);
			((TextView)btn_typeNameId).setText(data.get(position).getTypeNmae());
			btn_typeNameId.setTag(data.get(position));
			// In modes 1 and 2 the first item is highlighted and its id becomes the default only
			// while the matching id is still -1, so a later redraw keeps the user's choice.
			if(selectedPosition==1&&position==0){
				if(type1Id==-1){type1Id =data.get(0).getId();}
				if(data.get(0).getRepairType2()!=null){
					btn_typeNameId.setBackgroundResource(R.drawable.back_selected_and_has_more);
				}else{
					btn_typeNameId.setBackgroundResource(R.drawable.back_selected);
				}
			}
			if(selectedPosition==2&&position==0){
				if(type2Id==-1){type2Id =data.get(0).getId();}
				if(data.get(0).getRepairType3()!=null){
					btn_typeNameId.setBackgroundResource(R.drawable.back_selected_and_has_more);
				}else{
					btn_typeNameId.setBackgroundResource(R.drawable.back_selected);
				}
			}
			return btn_typeNameId;
		}
	}
	/**
	 * Listens for "tokenRefreshed"; only a pending "getChargeStandard" retry is acted on, and an
	 * "upImg" value triggers nothing here.
	 */
	class ToKenRefreshReveiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "ToKenRefreshReveiver");
			if("getChargeStandard".equals(tokenFailedCall)){
				getChargeStandard();
			}
		}
	}
		

}
