package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.silin.data.zd.TOAddress;
import com.android.silin.ui.zd.AddressDetail;
import com.lanrilor.activity.ZDevActivity;

/**
 * Shows one delivery address (AddressDetail). The address goes in a static field, not the intent:
 * a TO carries nothing through a Parcel. current lets the edit screen refresh or close this one.
 */
public class ZdAddressDetailActivity extends ZDevActivity {

	public static ZdAddressDetailActivity current;
	private static TOAddress to;
	AddressDetail ui;

	public static void start(Context c, TOAddress to) {
		ZdAddressDetailActivity.to = to;
		Intent intent = new Intent(c, ZdAddressDetailActivity.class);
		c.startActivity(intent);
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	@Override
	public View initContentView() {
		current = this;
		ui = new AddressDetail(this);
		return ui;
	}

	@Override
	public void initData() {
		if (to != null) {
			ui.setTo(to);
		}
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * Shows the address again after it was changed elsewhere.
	 */
	public void onRefresh(TOAddress t) {
		ui.setTo(t);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
			if (!isChangingConfigurations()) {
				to = null;
			}
		}
	}
}
