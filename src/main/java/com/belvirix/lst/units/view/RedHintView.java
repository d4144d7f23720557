package com.belvirix.lst.units.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIUtil;

/**
 * Red badge over a home-screen entry: a small dot (showNoNumberHint) or a round count
 * (setHintCount). It starts hidden; its holder shows and hides it.
 */
public class RedHintView extends TextView {

	public RedHintView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(UIUtil.getTextSize(30));
		setBackgroundDrawable(UIUtil.getOvalDrawable(Color.RED));
		setVisibility(GONE);
	}

	/**
	 * A dot with no number.
	 */
	public void showNoNumberHint() {
		setText("");
		setWidth(UIUtil.i(24));
		setHeight(UIUtil.i(24));
	}

	/**
	 * The count in the badge; two or more digits get a wider oval.
	 */
	public void setHintCount(int count) {
		setText(String.valueOf(count));
		setWidth(UIUtil.i(count > 9 ? 64 : 48));
		setHeight(UIUtil.i(48));
	}
}
