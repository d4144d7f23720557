/*
 * Shows one repair order's details. It reads the order's id and number from the launching intent
 * and builds the detail view from them. It also stores the screen width in preferences, which the
 * detail view reads back to size repair photos.
 */
package com.android.silin.baoxiu;

import android.util.DisplayMetrics;
import android.view.View;

import cc.hj.android.labrary.utils.PreferenceUtil;

import com.lanrilor.activity.ZDevActivity;

public class BaoXiu_Detail_Activity extends ZDevActivity {
	int id;
	String order_no;

	/**
	 * Set in initContentView and cleared in onDestroy, so it refers to a view only while this
	 * activity is alive.
	 */
	public static BaoXiu_Detail_UI ui;
	@Override
	public int initLayoutView() {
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

		id = getIntent().getIntExtra("id",0);
		order_no = getIntent().getStringExtra("order_no");
		ui = new BaoXiu_Detail_UI(getContext(),order_no,id);

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// setTO reads this key when laying out photo thumbnails; without it the width defaults to
		// 0.
		PreferenceUtil.get().setInt("windowWidth",width);

		return ui;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ui  = null;
	}
}
