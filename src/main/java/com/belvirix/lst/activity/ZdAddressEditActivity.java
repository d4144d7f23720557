package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.silin.data.zd.TOAddress;
import com.android.silin.ui.zd.AddressEditUI;
import com.lanrilor.activity.ZDevActivity;

/**
 * Creates (no address given) or edits a delivery address (AddressEditUI). The address goes in a
 * static field, not the intent: a TO carries nothing through a Parcel. isOrderCreate is set by the
 * order screen before it opens this one, so the saved address is handed to that order; both are
 * cleared in onDestroy, unless the screen is being recreated for a configuration change.
 */
public class ZdAddressEditActivity extends ZDevActivity {

	public static boolean isOrderCreate = false;
	private static TOAddress to;
	AddressEditUI ui;

	public static void start(Context c, TOAddress to) {
		ZdAddressEditActivity.to = to;
		Intent intent = new Intent(c, ZdAddressEditActivity.class);
		c.startActivity(intent);
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public View initContentView() {
		ui = new AddressEditUI(this, to == null);
		ui.setTo(to);
		return ui;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!isChangingConfigurations()) {
			to = null;
			isOrderCreate = false;
		}
	}
}
