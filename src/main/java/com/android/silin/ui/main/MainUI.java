/*
 * Builds the main paged screen on top of BaseViewPager. initViews hands the pager a UID list, and
 * initTitleView lays out a bottom tab bar whose three buttons switch pages. The tab widgets sit in
 * parallel arrays indexed by page position, so index 0 in each array, in bottomTexts and in the
 * pager all refer to the same tab.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.UIConstants;

import com.android.silin.ui.view.BaseViewPager;

import java.util.ArrayList;

public class MainUI extends BaseViewPager implements UIConstants {
	public MainUI(Context context,String uid){
		super(context, uid);
	}
	
	@Override
    public void initViews() {
    	super.initViews();
    	// Sized for MAIN_COUNT, but the list has no entries when it is passed to setUIList.
    	uidList = new ArrayList<String>(MAIN_COUNT);
    	
    	setUIList(uidList);
    }
	@Override
	public void initTitleView() {
		initTopTitle();
		initBottomTitle();
	}
	
	
	private void initTopTitle(){
	}
	
	/**
	 * Read by position in initBottomTitle, so it needs at least MAIN_COUNT entries or the setText
	 * call in the loop throws.
	 */
	String[] bottomTexts = new String[]{"首页" , "值得", "我的"};
	private static final int MAIN_COUNT = 3;
	private void initBottomTitle(){
		titleTextViewList = new TextView[MAIN_COUNT];
		titleIconViewList = new ImageView[MAIN_COUNT];
		
		LinearLayout titleLayout = new LinearLayout(getContext());
		titleLayout.setBackgroundColor(COLOR_BG);
		setBottomAlignParentR(titleLayout);
		setAbove(titleLayout, viewPager);
		addView(this,titleLayout, -1, i(160));
		for (int index = 0; index < MAIN_COUNT; index++) {
			LinearLayout buttonLayout = new LinearLayout(getContext());
			addView(titleLayout, buttonLayout, -1, -1 ,1);
			buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			setVertical(buttonLayout);
			// Copied to a final local so the anonymous listener captures this tab's own position
			// and not the changing loop counter; tapping the third button calls setCurrentItem(2).
			final int pageIndex = index;
			buttonLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pageIndex);
				}
			});

			titleIconViewList[index] = new ImageView(getContext());
			titleIconViewList[index].setScaleType(ImageView.ScaleType.FIT_XY);

			setTopMarginL(titleIconViewList[index], i(6));
			addView(buttonLayout, titleIconViewList[index], i(68), i(68));

			titleTextViewList[index] = new TextView(getContext());
			setTopMarginL(titleTextViewList[index], i(8));
			addView(buttonLayout, titleTextViewList[index]);
			ts(titleTextViewList[index], SIZE_TEXT_SMALL);
			titleTextViewList[index].setText(bottomTexts[index]);
		}
		// A divider 2 high, placed against the bar with the same setAbove helper that was used for
		// the pager.
		View l = new View(getContext());
		l.setBackgroundColor(COLOR_LINE_DEEP);
		setAbove(titleLayout, l);
		addView(this,l, -1, 2);
	}
	
	TextView[] titleTextViewList;
	ImageView[] titleIconViewList;
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	}
}
