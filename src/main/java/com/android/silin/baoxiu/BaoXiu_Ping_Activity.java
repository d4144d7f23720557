/*
 * Hosts the review screen: it supplies no layout resource and uses a BaoXiu_Ping_UI built from its
 * context as content.
 */
package com.android.silin.baoxiu;

import android.view.View;

import com.lanrilor.activity.ZDevActivity;

public class BaoXiu_Ping_Activity extends ZDevActivity {

	BaoXiu_Ping_UI ui;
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
		ui = new BaoXiu_Ping_UI(getContext());
		return ui;
	}
}
