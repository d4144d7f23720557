/*
 * Opens the return request screen for one item of an order, passing the order and item through
 * static fields instead of the intent. start stores both before launching, and initContentView
 * builds the BackUI from them.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.android.silin.ui.zd.BackUI;
import com.lanrilor.activity.ZDevActivity;

public class ZdRequestReturnActivity extends ZDevActivity {

	public static void start(Context c, TOOrader to, TOOraderItem item) {
		ZdRequestReturnActivity.to = to;
		ZdRequestReturnActivity.item = item;
		Intent intent = new Intent(c, ZdRequestReturnActivity.class);
		c.startActivity(intent);
	}

	public static TOOrader to;
	public static TOOraderItem item;
	BackUI ui;

	@Override
	public void initViewListener() {

	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public void initData() {
	}

	@Override
	public View initContentView() {
		ui = new BackUI(this, to, item);
		return ui;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A configuration change recreates the activity, and the new instance must still read both
		// fields, so they are cleared only on a real exit.
		if (!isChangingConfigurations()) {
			to = null;
			item = null;
		}
	}
}
