/*
 * Shows a button-like view: a fixed-height row holding a text view, centred inside this layout.
 * The outer background shows around the row through the padding, so it draws a border, and
 * setLines sets the width of each side.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;

public class BaseButton extends BaseRelativeLayout implements UIConstants {
	TextView textView;
	LinearLayout contentlayout;

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLines(int l, int t, int r, int b) {
		this.setPadding(l, t, r, b);
	}

	public void setLineColor(int color) {
		this.setBackgroundColor(color);
	}

	public void setWH(int size) {
		setWH(size, size);
	}

	/**
	 * Sizes the inner row, not the outer frame.
	 */
	public void setWH(int w, int h) {
		setWHR(contentlayout, w, h);
	}

	public void setBgColor(int color) {
		contentlayout.setBackgroundColor(color);
	}

	public BaseButton(Context context) {
		super(context);
		// Builds the child views here, so textView and contentlayout are set before any setter is
		// called.
		initViews();
	}

	@Override
	public void initViews() {
		contentlayout = new LinearLayout(getContext());
		textView = new TextView(getContext());
		contentlayout.addView(textView);
		setWHR(contentlayout, LayoutParams.MATCH_PARENT, SIZE_ITEM_HIGHT);
		setCenterR(contentlayout);
		setBgColor(COLOR_BG);
		setLineColor(COLOR_LINE);
		addView(this, contentlayout);
	}
}
