/*
 * Builds one row of a bank order list: an optional grey header text, a single-line product name, a
 * clock icon with a time text, and a status text on the right. initViews stacks title, the name
 * block, the time block and a bottom divider in that order. The views are public so the code
 * filling the row can set their text, and showTiltle hides the header when it is not needed.
 */
package com.android.silin.ui.bank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

public class BankOrderItem extends BaseRelativeLayout {
	public TextView title, name, time, status;

	public BankOrderItem(Context context) {
		super(context);
	}

	private void initTitle() {
		title = new TextView(getContext());
		title.setBackgroundColor(COLOR_BG_GRAY);
		addView(this, title, -1, -2);
		title.setPadding(i(18), i(6), 0, i(6));
		ts(title, SIZE_TEXT_SMALL);
		tc(title, COLOR_TEXT);
	}

	public void showTiltle(boolean is) {
		setVisibility(title, is);
	}

	/**
	 * initTitle runs first because the name block and status are positioned below title.
	 */
	@Override
	protected void initViews() {
		setBackgroundColor(Color.WHITE);
		initTitle();
		RelativeLayout clayout = new RelativeLayout(getContext());
		setBelow(title, clayout);
		addView(this, clayout, -1, -2);
		clayout.setPadding(SIZE_PADDING, SIZE_PADDING, SIZE_PADDING,
				SIZE_PADDING / 2);
		LinearLayout tlayout = new LinearLayout(getContext());
		setBelow(clayout, tlayout);
		addView(this, tlayout, -1, -2);
		tlayout.setPadding(SIZE_PADDING, 0, SIZE_PADDING, SIZE_PADDING / 2);
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setBelow(tlayout, line);
		addView(this, line, -1, 1);
		name = new TextView(getContext());
		ts(name, SIZE_TEXT);
		tc(name, COLOR_TEXT_DEEP);
		name.setSingleLine();
		// Long names are cut with an ellipsis at the end; the right margin keeps them clear of the
		// status text.
		name.setEllipsize(TextUtils.TruncateAt.END);
		setRightMarginR(name, SIZE_PADDING * 4);
		addView(clayout, name, -1, -2);
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setBackgroundResource(R.drawable.time_clock);
		addView(tlayout, icon, i(36), i(36));
		time = new TextView(getContext());
		ts(time, SIZE_TEXT_SMALL);
		tc(time, COLOR_TEXT_LIGHT);
		setLeftMarginL(time, SIZE_PADDING / 2);
		addView(tlayout, time, -2, -2);
		status = new TextView(getContext());
		ts(status, SIZE_TEXT_SMALL);
		tc(status, COLOR_MAIN);
		// status is placed relative to the root, below title and aligned right, so it sits beside
		// the name rather than pushing it down.
		setBelow(title, status);
		setRightAlignParentR(status);
		setTopMarginR(status, SIZE_PADDING);
		setRightMarginR(status, SIZE_PADDING);
		addView(this, status);
	}

}
