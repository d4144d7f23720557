/*
 * Draws a row of equal-width tab titles for a ViewPager, with a coloured underline under the
 * selected one. setData builds the tabs, sends taps to pager.setCurrentItem and registers a
 * page-change listener, so both swiping and tapping end in onSelelct, which recolours the titles
 * and shows only the matching underline.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  可滚动viewpager的pagetitle
 * 
 */
public class PagerTitle extends BaseRelativeLayout {
	List<String> data;
	List<TextView> tvList;
	List<View> underlineList;
	ViewPager pager;
	
	public PagerTitle(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
	}

	@SuppressWarnings("deprecation")
	public void setData(List<String> data, ViewPager pager) {
		this.setPadding(0, 0, 0, i(8));
		this.data = data;
		this.pager = pager;
		// Each tab gets an equal share of the screen width: with 1080 pixels and 3 titles, w is
		// 360 and tab i starts at i*360. An empty list divides by zero here.
		final int w = UIUtil.getScreenWidth() / data.size();
		tvList = new ArrayList<TextView>();
		underlineList = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {
			TextView tv = new TextView(getContext());
			setLeftMarginR(tv, i * w);
			addView(this, tv, w,i(100));
			tv.setGravity(Gravity.CENTER);
			ts(tv, SIZE_TEXT);
			tv.setText(data.get(i));
			final int p = i;
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skips the call when the tapped tab is already the current page.
					if (pager.getCurrentItem() != p)
						pager.setCurrentItem(p);
				}
			});
			tvList.add(tv);

			View view = new View(getContext());
			setLeftAlign(tv, view);
			setRightAlign(tv, view);
			setBottomAlign(tv, view);
			setLeftMarginR(view, i(60));
			setRightMarginR(view, i(60));
			addView(this, view, FrameLayout.LayoutParams.MATCH_PARENT,
					i(8));
			view.setBackgroundColor(COLOR_MAIN);
			underlineList.add(view);
		}
		// Replaces any page-change listener set earlier on this pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onSelelct(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		// Marks the first tab as selected right away, without waiting for a page event.
		onSelelct(0);
	}

	private void onSelelct(int position) {
		for (int i = 0; i < tvList.size(); i++) {
			TextView tv = tvList.get(i);
			View view = underlineList.get(i);
			if (i == position) {
				tc(tv, COLOR_MAIN);
				show(view);
			} else {
				tc(tv, COLOR_TEXT);
				hide(view);
			}
		}
	}
}
