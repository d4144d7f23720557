/*
 * Shows TdcUI and, while the activity is in the foreground, switches the screen to mode 0 at
 * brightness 255. onResume saves the current mode each time, and onStop puts it back only when it
 * was not 0.
 */
package com.belvirix.lst.activity;

import android.view.View;

import cc.hj.android.labrary.utils.ScreenLightUtil;

import com.android.silin.LogUtil;
import com.android.silin.ui.tdc.TdcUI;
import com.lanrilor.activity.ZDevActivity;

public class T_TdcActivity extends ZDevActivity {
	/**
	 * Mode read in the latest onResume. onStop restores it only when it is non-zero, because mode
	 * 0 is never changed.
	 */
	int screenMode;
	TdcUI ui;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ui is created in initContentView and must be non-null here.
		ui.onDestroy();
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public View initContentView() {
		ui = new TdcUI(this);
		return ui;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.l("p48");
		// Switch to screen mode 0 at full brightness; the previous mode is restored in onStop
		screenMode = ScreenLightUtil.getScreenMode(this);
		if (screenMode != 0) {
			ScreenLightUtil.setScreenMode(this, 0);
		}
		ScreenLightUtil.setScreenBrightness(this, 255);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (screenMode != 0) {
			ScreenLightUtil.setScreenMode(this, screenMode);
		}
	}
}
