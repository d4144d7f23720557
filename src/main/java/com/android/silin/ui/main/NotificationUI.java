/*
 * Shows a single notice: a fixed top title bar over a scrolling column. The column holds a centred
 * heading, a row with the source on the left and the time on the right, two coloured rule bars,
 * and a web view for the body. Callers fill it through setTitle, setDesc and the public text views
 * after initViews has built them. Lifecycle events are passed on to the web view.
 */
package com.android.silin.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.BaseWebView;
import com.android.silin.ui.view.TitleView;

public class NotificationUI extends BaseRelativeLayout {
	public NotificationUI(Context context){
		super(context);
	}
	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG);
		titleView = new TitleView(getContext());
		titleView.setText("物业通告");
		addView(this,titleView, -1, -2);
		
		ScrollView scrollView = new ScrollView(getContext());
		setBelow(titleView, scrollView);
		addView(this,scrollView, -1, -1);
		LinearLayout clayout = new LinearLayout(getContext());
		setVertical(clayout);
		scrollView.addView(clayout, -1, -1);
		setPadding(clayout, SIZE_PADDING);
		titleTextView = new TextView(getContext());
		titleTextView.setGravity(Gravity.CENTER);
		ts(titleTextView, SIZE_TEXT_BIG);
		tc(titleTextView, COLOR_TEXT_DEEP);
		addView(clayout,titleTextView, -1, -2);
		
		RelativeLayout t2Layout = new RelativeLayout(getContext());
		setTopMarginL(t2Layout, SIZE_PADDING);
		addView(clayout,t2Layout,-1,-2);
		fromTextView = new TextView(getContext());
		ts(fromTextView, SIZE_TEXT_SMALL);
		tc(fromTextView, COLOR_TEXT_LIGHT);
		addView(t2Layout,fromTextView,-1,-2);
		timeTextView = new TextView(getContext());
		ts(timeTextView, SIZE_TEXT_SMALL);
		tc(timeTextView, COLOR_TEXT_LIGHT);
		// Pins the time to the right of the shared row, while the full-width source view starts at
		// the left.
		setRightAlignParentR(timeTextView);
		addView(t2Layout,timeTextView,-2,-2);
		
		View l1= new View(getContext());
		l1.setBackgroundColor(COLOR_MAIN);
		setTopMarginL(l1, SIZE_PADDING/2);
		addView(clayout,l1, -1, 6);
		View l2= new View(getContext());
		l2.setBackgroundColor(COLOR_BG);
		addView(clayout,l2, -1, 2);
		bw = new BaseWebView(getContext());
		addView(clayout, bw, -1, -2);
	}
	public TitleView titleView;
	/**
	 * Changes the top bar text, not the in-content heading that setTitle sets.
	 */
	public void setTitleText(String text){
		titleView.setText(text);
	}
	public TextView timeTextView;
	public TextView fromTextView;
	public TextView titleTextView;
	public void setTitle(String text){
		titleTextView.setText(text);
	}
	/**
	 * Hands the body text to the web view. Like setTitle, it needs initViews to have run first, or
	 * the field is null.
	 */
	public void setDesc(String text){
		bw.setDesc(text);
	}
	BaseWebView bw;
	@Override
	public void onResume() {
		// The null check turns lifecycle calls that arrive before initViews into no-ops; onStop
		// and onDestroy use the same guard.
		if(bw != null){
			bw.onResume();
		}
	}
	
	@Override
	public void onStop() {
		if(bw != null){
			bw.onStop();
		}
	}
	@Override
	public void onDestroy() {
		if(bw != null){
			bw.onDestroy();
		}
	}

}
