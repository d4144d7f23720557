/*
 * Shows the body of one community news item. initData adds a web view, requests the item by the
 * newID intent extra with the user token, parses the JSON reply into CommNew, and hands its
 * content to the web view. The progress bar is hidden on both success and failure. The activity
 * forwards resume, stop and destroy to the web view.
 */
package com.belvirix.lst.activity;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;

import com.android.silin.Constant;
import com.android.silin.LogUtil;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.BaseWebView;
import com.belvirix.lst.to.CommNew;
import com.veldelor.single.R;
import com.lanrilor.activity.ZDevActivity;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.util.ZDevBeanUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新闻详细信息呈现
 */
public class CommNewDetailActivity extends ZDevActivity implements View.OnClickListener{
	@BindID(id = R.id.tv_main_back)
	private TextView tv_head_back;// 标题返回

	@BindID(id = R.id.tv_main_title)
	private TextView tv_head_title;

	@BindID(id = R.id.tv_function)
	private TextView tv_head_function;
	@BindID(id = R.id.imageview)
	private ImageView imageview;


	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;// 正在加载

	@BindID(id = R.id.layout)
	private LinearLayout layout;

	private int newID;
	/**
	 * Created in initViews and added to layout; the null checks in the lifecycle methods cover
	 * calls made before it exists.
	 */
	BaseWebView bw;
	
	// 新闻详情
	private CommNew commNew;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_new_detail;
	}
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p42");
	}

	@Override
	public void initData() {
		// The views must exist before the request, since the completion callback writes into bw.
		initViews();
		// Requires the launching intent to carry an int extra named newID.
		newID = getIntent().getExtras().getInt("newID");
		
		String url = Constant.url_community + "/v1/news/news_info";// 接口路径
		Parser_Java_new parse = new Parser_Java_new();// 解析器
		List<NameValuePair> params = DataManager.getParams();
		params.add(new BasicNameValuePair("id", newID + ""));
		DataManager.get().requestData(url, Constant.getToken(),
				true, false, params, parse, new DataLinstener() {

					@Override
					public void onFail(DataResult dataResult) {
						show_progressBar.setVisibility(View.GONE);
						NewDataToast.makeText(CommNewDetailActivity.this, "加载失败..").show();
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						show_progressBar.setVisibility(View.GONE);
						// Only the content field of the parsed item is displayed.
						commNew=  ZDevBeanUtils.json2Bean(dataResult.resultString, CommNew.class);
						bindDataToView(commNew.content);
					}
				});

		
	}

	@Override
	public void initViewListener() {

	}

	public void initViews() {
		bw = new BaseWebView(getContext());
		layout.addView(bw, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_head_back.setVisibility(View.VISIBLE);
		// The function button is hidden; its clicks would reach onClick and fall through to the
		// default case.
		tv_head_function.setVisibility(View.GONE);
		tv_head_title.setText("详情");
		tv_head_back.setOnClickListener(this);
		tv_head_function.setOnClickListener(this);
	}

	private void bindDataToView(String content) {
		// Prefixing an empty string always passes a non-null String, so a null content becomes the
		// text null.
		bw.setDesc("" + content);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != bw) {
			bw.onDestroy();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != bw) {
			bw.onStop();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != bw) {
			bw.onResume();
		}
	}
	@Override
	public void onClick(View v) {

		// Only the back button has an action, and it closes the screen.
		switch (v.getId()) {
		case R.id.tv_main_back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
