/*
 * Shows one advertisement in a layout built in code: a title bar, then a scrolling column with a
 * fixed-height banner image and a web view rendering the ad's content. The ad comes from the
 * static activities field, which must be set before the views are built. The web view is resumed,
 * stopped and destroyed alongside the activity.
 */
package com.belvirix.lst.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.AppContext;
import com.android.silin.LogUtil;
import com.android.silin.ui.view.BaseWebView;
import com.android.silin.ui.view.TitleView;
import com.belvirix.lst.to.Advertisement;
import com.lanrilor.activity.ZDevActivity;

/**
 * 广告详情
 */
public class H_HomeAdcDetailActivity extends ZDevActivity implements UIConstants{
	BaseWebView webView;
	public static Advertisement activities;

	LinearLayout layout;
	LinearLayout layout2;

	@Override
	public int initLayoutView() {
		// -1 names no layout resource; the hierarchy comes from initContentView.
		return -1;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public View initContentView() {
		
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(COLOR_BG);

		TitleView titleView = new TitleView(this);
		// In these addView calls -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the scroll view
		// fills the space below the title while the inner column grows with its content.
		layout.addView(titleView, -1, -2);
		titleView.setText(activities.title);

		
		ScrollView s_view=new ScrollView(this);
		layout.addView(s_view, -1, -1);
		layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);
		s_view.addView(layout2, -1, -2);
		
		ImageView img_logo = new ImageView(this);
		layout2.addView(img_logo, -1, SIZE_IMAGE_BANNER_H);
		img_logo.setScaleType(ImageView.ScaleType.FIT_XY);
		
		AppContext.loadImage(activities.pic, img_logo);

		
		webView = new BaseWebView(getContext());
		// Concatenating with an empty string turns a null content into the text null instead of
		// passing null.
		webView.setDesc(""+activities.content);
		layout2.addView(webView,-1, -2);

		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.onDestroy();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		LogUtil.l("p314");
		
		if (webView != null) {
			webView.onResume();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if (webView != null) {
			webView.onStop();
		}
	}
}
