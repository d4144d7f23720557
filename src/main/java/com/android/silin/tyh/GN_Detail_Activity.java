/*
 * Hosts the bill detail screen as a GN_Detail_UI view. It passes resume and activity-result
 * callbacks on to that view so the payment flow can continue after another screen returns.
 */
package com.android.silin.tyh;

import android.content.Intent;
import android.view.View;

import com.lanrilor.activity.ZDevActivity;

public class GN_Detail_Activity extends ZDevActivity {

	GN_Detail_UI ui;
	@Override
	public View initContentView() {
		ui = new GN_Detail_UI(this);
		return ui;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ui.onResume();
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
	
	/**
	 * The payment screen's result is handled entirely by the view, which reads the pay_result
	 * extra from data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ui.onActivityResult(requestCode, resultCode, data);
	}

}
