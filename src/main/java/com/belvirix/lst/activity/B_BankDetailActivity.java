/*
 * Shows the details of one bank product under a title bar, inside a scroll view. start stores the
 * product in a static field before launching, so no intent extra carries it, and initContentView
 * passes that field to BankProdctDetail. The static instance lets other screens call onYue and
 * notifyDataSetChanged, which forward to the detail view while it exists.
 */
package com.belvirix.lst.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.bank.TO_BankProduct;
import com.android.silin.ui.bank.BankProdctDetail;
import com.android.silin.ui.view.TitleView;
import com.lanrilor.activity.ZDevActivity;

public class B_BankDetailActivity extends ZDevActivity implements UIConstants {

	public static B_BankDetailActivity instance;

	LinearLayout	layout;
	BankProdctDetail ui;

	/**
	 * Set by start and read in initContentView; it is cleared on destroy unless the screen is
	 * being recreated.
	 */
	static TO_BankProduct to;

	public static void start(Context c, TO_BankProduct tt) {
		to = tt;
		Intent in = new Intent(c, B_BankDetailActivity.class);
		c.startActivity(in);
	}

	@Override
	public int initLayoutView() {
		return -1;
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// Clears the static references so the destroyed activity and its product are not kept
		// alive; a screen recreated for a configuration change still reads the product.
		if (!isChangingConfigurations()) {
			to = null;
		}
	}

	public void initData() {

	}

	public void initViewListener() {

	}


	public void onYue() {
		if (ui != null) {
			ui.onYue();
		}
	}


	@Override
	public View initContentView() {
		instance = this;

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// -1 is opaque white, and the -1 and -2 sizes below are MATCH_PARENT and WRAP_CONTENT.
		layout.setBackgroundColor(-1);

		TitleView titleView = new TitleView(getContext());
		titleView.setText("详情");
		layout.addView(titleView, -1, -2);

		ScrollView scrollView = new ScrollView(this);
		layout.addView(scrollView, -1, -1);
		scrollView.setBackgroundColor(COLOR_BG_GRAY);

		ui = new BankProdctDetail(getContext());
		scrollView.addView(ui, -1, -2);
		// Reads the static product, so start must have been called before this screen was created.
		ui.setTO(to);

		return layout;
	}

	public void notifyDataSetChanged() {
		if (ui != null) {
			ui.notifyDataSetChanged();
		}
	}

}
