/*
 * Draws a row of equal-sized dot views and colors one with the main color and the rest with the
 * background color. setSize stores the count, removes the old dots and rebuilds them through
 * initViews, which then selects index 0. onSelected recolors every dot, wrapping a too-large
 * position by the count.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerDic extends BaseRelativeLayout {
	int dicSize = i(16);
	int dicGap = i(12);

	List<View> dicList;
	int size = 0;

	public BannerDic(Context context) {
		super(context);
	}

	public BannerDic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		// With a zero count no dots are built and dicList is left as it was.
		if (size == 0)
			return;

		dicList = new ArrayList<View>(size);

		for (int i = 0;i < size;i ++) {

			View dic = new View(getContext());
			setWHR(dic, dicSize, dicSize);
			// Each dot after the first is placed to the right of the previous one with a gap
			// margin, so the row is chained from left to right.
			if (i > 0) {
				View ldic = dicList.get(i - 1);
				setLeftMarginR(dic, dicGap);
				setRight(ldic, dic);
			}

			addView(this, dic);
			dicList.add(dic);
		}

		onSelected(0);
	}

	public void setSize(int size) {
		this.size = size;
		removeAllViews();
		initViews();
	}

	public void onSelected(int position) {
		// Wraps the position by the dot count; for example, 5 dots and position 7 selects dot 2.
		if (position >= size)
			position = position % size;
		for (int i = 0;i < dicList.size();i ++) {
			View dic = dicList.get(i);
			if (i == position) {
				dic.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_MAIN));
			} else {
				dic.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_BG_TB));
			}
		}
	}
}
