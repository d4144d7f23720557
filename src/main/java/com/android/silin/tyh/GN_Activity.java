/*
 * Hosts the heating-fee entry screen and uses a GN_UI view, built in code, as its whole content.
 */
package com.android.silin.tyh;

import android.view.View;

import com.lanrilor.activity.ZDevActivity;

public class GN_Activity extends ZDevActivity {

	GN_UI ui;
	@Override
	public View initContentView() {
		ui = new GN_UI(this);
		return ui;
	}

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

}
