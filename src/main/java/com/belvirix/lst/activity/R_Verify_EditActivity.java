/*
 * Hosts a VeriffyEditUI built in code; start() puts the int "type" extra into the intent and
 * launches the screen for a result with request code 100.
 */
package com.belvirix.lst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.java_new.VeriffyEditUI;
import com.lanrilor.activity.ZDevActivity;

public class R_Verify_EditActivity extends ZDevActivity implements UIConstants {


	VeriffyEditUI ui;

	public static void start(Context c,int type) {
		Intent intent = new Intent(c, R_Verify_EditActivity.class);
		intent.putExtra("type", type);
		((Activity)c).startActivityForResult (intent, 100);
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

	@Override
	public View initContentView() {
		ui = new VeriffyEditUI(getContext());
		return ui;

	}


}
