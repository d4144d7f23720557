/*
 * Shows one property notice whose id comes from the "id" intent extra set by the list screen. On
 * setup it marks that id read through ReadStausHelp under the list's key, flushes it, notifies the
 * index screen if one exists, and stores the current time under the community's notice preference
 * key. It then requests the notice details and fills the NotificationUI view, which serves as the
 * whole content view and receives the activity's start, stop and destroy events.
 */
package com.belvirix.lst.activity;

import android.annotation.SuppressLint;
import android.view.View;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.NetUtil;
import cc.hj.android.labrary.utils.PreferenceUtil;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.main.NotificationUI;
import com.belvirix.lst.to.PropertyDetails;
import com.belvirix.lst.tools.ReadStausHelp;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SetJavaScriptEnabled")
public class PropertyNotificationDetailsActivity extends ZDevActivity implements View.OnClickListener
{
	NotificationUI ui;
	String id;
	public int initLayoutView()
	{
		// Returns -1; the content view is instead the NotificationUI that initContentView builds.
		return -1;
	};
    
    public void onDestroy() {
	super.onDestroy();
	ui.onDestroy();
    }
    @Override
  	public void onStart()
  	{
  		super.onStart();
  		LogUtil.logEvent("p31");
  		if(ui != null)
  		{
  			ui.onResume();
  		}
  	}
	public void onStop() {
	    super.onStop();
	    if (null != ui)
		ui.onStop();
	}
    /** 通知详情，html内容 **/
    public static final String HTML_Splitline = "<hr style='height:0.5px; background-color:#0D6DA8; margin-bottom:5px'/>";
    public static final String WEB_STYLE = "<meta name='viewport' content='width=decice-width,uer-scalable=no'><style>#web_title {color: #f77300; margin-top: 15px; margin-bottom: 10px; font-weight:bold; text-align:center; font-size:20px;}#web_title img{vertical-align:middle;margin-right:6px;}#web_title a{color:#0D6DA8;}#web_summary {margin-top: 15px; margin-bottom: 10px; font-size:16px;}#web_summaryred {color: #c7252b;margin-top: 15px; margin-bottom: 10px; font-size:16px;}#web_column {background-color:#e5e5e5; padding-top: 5px; padding-bottom: 5px; padding-left: 10px; font-size:16px; margin-right: -7px; margin-left: -7px;}#web_date {color: #000000; margin-top: 15px; margin-bottom: 10px; font-size:11px;text-align:center; white-space: nowrap;-o-text-overflow:ellipsis;text-overflow: ellipsis;}#web_outline {color: #707070; font-size: 12px;}#web_outline a{color:#0D6DA8;}#web_software{color:#808080;font-size:12px}#web_body img {width: 100%;}#web_body {margin: 0 auto;font-size:14px;max-width:320px;line-height:24px; } #web_body table{max-width:320px;}#web_body pre { font-size:9pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;}</style>";
    
	@Override
	public View initContentView() 
	{
		ui = new NotificationUI(this);
		ui.setTitleText("通知详情");
		return ui;
	}

	@Override
	public void initData()
	{
		// initView runs first so id is set before getDetails puts it in the request.
		initView();
		getDetails();// 请求服务数据
	}

	@Override
	public void initViewListener()
	{
		
	}

	/** 初始化 **/
	public void initView() 
	{
		id = getIntent().getStringExtra("id");
		ReadStausHelp readStausHelp = new ReadStausHelp("RedHintProperty", this);
		// Marking and flushing under the list's key lets the list recolour this title when it
		// redraws in its onStart.
		readStausHelp.setReaded(id);
		readStausHelp.flushData();
		// The static instance is null when no index screen exists, and the notification is then
		// skipped.
		if (IndexActivity.instance != null) {
			IndexActivity.instance.onTg_Readed();
		}
		/** 看过这个以后,清除了请求数据 */
		PreferenceUtil.get().setLong("key_time_load_count_notice_" + Constant.getCommunity_guid(), System.currentTimeMillis());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_main_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void bindDataToView(PropertyDetails details) {
		details.log();
		// Empty content becomes a placeholder text, and an empty source becomes "", so the source
		// label shows only its prefix.
		if (ZDevStringUtils.isEmpty(details.content))
			details.content = "暂无介绍...";
		if (ZDevStringUtils.isEmpty(details.source)) {
			details.source = "";
		}
		ui.setDesc(details.content);
		ui.titleTextView.setText(details.title);
		ui.timeTextView.setText(ZDevStringUtils.getStrTime(details.published));
		ui.fromTextView.setText("来源："+details.source);
	}

	/** 请求服务数据 **/
	@SuppressLint("ShowToast")
	public void getDetails() {
		String url = Constant.url_community + "/v1/property/notice_info";
		Parser_Java_new parse = new Parser_Java_new();
		List<NameValuePair> params = DataManager.getParams();
		// If the intent carried no id extra, id is null and the parameter becomes the text "null".
		params.add(new BasicNameValuePair("id", id + ""));
		DataManager.get().requestData(url, Constant.getToken(), true ,false, params, parse, new DataLinstener() {
			@Override
			public void onFail(DataResult dataResult) {
			    // The toast depends on connectivity: a load-failure message when connected,
			    // otherwise a no-network message.
			    if (NetUtil.isNetworkConnected()) {
				toast("获取通过信息失败！");
			    } else {
				toast("没有网络连接，请稍后再试");
			    }
			}

			@Override
			public void onCompleted(DataResult dataResult) {
				PropertyDetails details = ZDevBeanUtils.json2Bean(
						dataResult.resultString, PropertyDetails.class);
				// A result that parses to null takes the same failure path as a failed request, so
				// the user sees the same toast.
				if (details == null)
					onFail(dataResult);
				else
					bindDataToView(details);
			}
		});
	}

}
