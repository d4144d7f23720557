/*
 * Shows TdcInviteUI as the whole screen and logs a "p49" event on every onStart.
 */
package com.belvirix.lst.activity;

import android.view.View;

import com.android.silin.LogUtil;
import com.android.silin.ui.tdc.TdcInviteUI;
import com.lanrilor.activity.ZDevActivity;

public class T_TdcInviteActivity extends ZDevActivity {
	@Override
	public int initLayoutView() {
		// Returns -1 instead of a layout id; the view comes from initContentView.
		return -1;
	}

	@Override
	public View initContentView() {
		TdcInviteUI ui = new TdcInviteUI(this);
		return ui;
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.l("p49");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}
}
