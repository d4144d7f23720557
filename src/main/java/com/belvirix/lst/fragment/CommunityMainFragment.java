/*
 * Shows a community's introduction: a picture banner above a web view that holds the summary text,
 * both fetched from the community_info endpoint. onResume requests the data until one request has
 * succeeded, and tapping the no-data view retries. Both callbacks use the last parsed
 * CommunityInfo, kept in info, to choose between the content and the no-data view. The fragment's
 * onResume, onStop and onDestroy are forwarded to the web view, and the banner's timer is
 * cancelled on destroy.
 */
package com.belvirix.lst.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.utils.NetUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.BaseBanner;
import com.android.silin.ui.view.BaseWebView;
import com.belvirix.lst.to.CommunityInfo;
import com.veldelor.single.R;
import com.lanrilor.annotation.BindID;
import com.lanrilor.custom.view.NewDataToast;
import com.lanrilor.fragment.ZDevFragment;
import com.lanrilor.util.ZDevBeanUtils;
import com.lanrilor.util.ZDevStringUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class CommunityMainFragment extends ZDevFragment {
	BaseBanner banner;
	@BindID(id = R.id.banner_layout)
	RelativeLayout banner_layout;
	public int commid; 
	@BindID(id = R.id.fram_nodataViewId)
	RelativeLayout fram_nodataViewId;
	@BindID(id = R.id.layout)
	LinearLayout layout ;
    /**
     * Stays false until a response is parsed, so each onResume before the first success fires
     * another request; a later failure sets it back to false.
     */
    private boolean isNetSuccess;
    BaseWebView bw;
    @BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar;  //转圈布局
	@Override
	public int initLayoutView() {
		return R.layout.community_main;
	}

	@Override
	public void initData() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the web view fills the width and grows
		// with its content.
		bw = new BaseWebView(getActivity());
		layout.addView(bw, -1, -2);
		banner = new BaseBanner(getActivity());
		banner_layout.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT,
				UIConstants.SIZE_IMAGE_BANNER_H);
		// The banner stays hidden until a response carries at least one picture.
		banner_layout.setVisibility(View.GONE);

	}
	private void getData() {
		// 获取内容
		String url = Constant.url_community + "/v1/community/community_info";
		Parser_Java_new parse = new Parser_Java_new();
		List<NameValuePair> p = DataManager.getParams();
		DataManager.get().requestData(url, Constant.getToken(), true, false, p, parse, 
				
				new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						isNetSuccess= false;
						show_progressBar.setVisibility(View.GONE);
						if(NetUtil.isNetworkConnected()){
							NewDataToast.makeText(getActivity(), "社区信息读取失败").show();
						}else{
							NewDataToast.makeText(getActivity(), "没有网络连接，请稍后再试").show();
						}
						// && binds tighter than ||, so this reads info == null || (no pictures &&
						// no summary). Because info keeps the last successful result, a failed
						// retry after content has loaded hides the no-data view and leaves the
						// earlier content showing.
						if(info == null || (info.piclist == null || info.piclist.size() == 0) && ZDevStringUtils.isEmpty(info.summary)){
							banner_layout.setVisibility(View.GONE);
							fram_nodataViewId.setVisibility(View.VISIBLE);
						} else {
							fram_nodataViewId.setVisibility(View.GONE);
						}
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						isNetSuccess= true;
						Log.e("huangye", "---社区黄页-首页-" + dataResult.resultString);
						show_progressBar.setVisibility(View.GONE);
						info = ZDevBeanUtils.json2Bean(dataResult.resultString,
								CommunityInfo.class);
						if (info.piclist != null && info.piclist.size() > 0) {
							banner_layout.setVisibility(View.VISIBLE);
							banner.setUrls(info.piclist);
						} else {
							banner_layout.setVisibility(View.GONE);
							banner.cancelTimer();
						}
						// Pictures without a summary still put a placeholder text in the web view;
						// with neither, the web view is left as it was and the check below shows
						// the no-data view.
						if (!ZDevStringUtils.isEmpty(info.summary)) {
							bindDataToView(info.summary);
						} else {
							if (info.piclist != null && info.piclist.size() > 0) {
								bindDataToView("暂无详情");
							}
						}
						// Example: an empty piclist and an empty summary give the no-data view;
						// one picture and no summary keep the content, with the placeholder text
						// below the banner.
						if(info == null || (info.piclist == null || info.piclist.size() == 0) && ZDevStringUtils.isEmpty(info.summary)){
							banner_layout.setVisibility(View.GONE);
							fram_nodataViewId.setVisibility(View.VISIBLE);
						} else {
							fram_nodataViewId.setVisibility(View.GONE);
						}
					}

				});
	}
	/**
	 * Last successfully parsed response; null until the first success and not cleared when a
	 * request fails.
	 */
	private CommunityInfo info;
	@Override
	public void initViewListener() {
		fram_nodataViewId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spinner is shown before the request, and both callbacks hide it again and
				// decide the no-data view anew.
				fram_nodataViewId.setVisibility(View.GONE);
				show_progressBar.setVisibility(View.VISIBLE);
				getData();
			}
		});
	}
	private void bindDataToView( final String content) {
		bw.setDesc(""+content);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bw != null) {
			bw.onStop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bw != null) {
			bw.onResume();
		}
		Log.e("huangye", "--社区主页---onResume--" + isNetSuccess);
		if (!isNetSuccess) {
			Log.e("huangye", "--社区主页---onResume  加载数据--" + isNetSuccess);
			getData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the banner's timer, which elsewhere is only cancelled when a response carries no
		// pictures.
		if (banner != null) {
			banner.cancelTimer();
		}
		if (bw != null) {
			bw.onDestroy();
		}
	}
}
