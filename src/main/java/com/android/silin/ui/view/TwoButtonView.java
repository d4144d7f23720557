/*
 * Shows two side-by-side labels that act as a two-way switch, with one side highlighted at a time.
 * onShow sets the highlight, initViews starts with the left side, and the wrappers installed by
 * setListeners run the caller's listener and then move the highlight to the tapped side.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.veldelor.single.R;

public class TwoButtonView extends BaseRelativeLayout {
	TextView tl;
	TextView tr;
	
	public TwoButtonView(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews() {
		
		setPadding(this, SIZE_PADDING / 2);
		setBackgroundColor(Color.WHITE);
		LinearLayout layout = new LinearLayout(getContext());
		addView(this, layout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The one-unit padding lets the layout's own background show as an edge around the two
		// labels.
		setPadding(layout ,1);
		layout.setBackgroundResource(R.drawable.labrary_button_bg);

		tl = new TextView(getContext());
		addView(layout, tl, LayoutParams.FILL_PARENT, i(108), 1);
		tl.setBackgroundResource(R.drawable.labrary_button_left);
		tl.setGravity(Gravity.CENTER);
		ts(tl, SIZE_TEXT);
		
		tr = new TextView(getContext());
		addView(layout, tr, LayoutParams.FILL_PARENT, i(108), 1);
		tr.setBackgroundResource(R.drawable.labrary_button_right);
		tr.setGravity(Gravity.CENTER);
		ts(tr, SIZE_TEXT);
		
		onShow(0);
		
	}
	
	public void setText(String t1, String t2) {
		tl.setText(t1);
		tr.setText(t2);
	}
	
	/**
	 * Either listener may be null; the highlight still moves. The caller's listener runs before
	 * onShow, so inside it the previous side is still highlighted. Call this after initViews has
	 * created tl and tr.
	 */
	public void setListeners(final View.OnClickListener l1, final View.OnClickListener l2) {
		tl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (l1 != null) {
					l1.onClick(v);
				}
				onShow(0);
			}
		});
		tr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (l2 != null) {
					l2.onClick(v);
				}
				onShow(1);
			}
		});
	}
	
	/**
	 * 0 highlights the left label; any other value, not just 1, highlights the right.
	 */
	public void onShow(int position) {
		if (position == 0) {
			tl.setBackgroundResource(R.drawable.labrary_button_left_click);
			tc(tl, COLOR_BG);
			
			tr.setBackgroundResource(R.drawable.labrary_button_right);
			tc(tr, COLOR_TEXT_DEEP);
		} else {
			tl.setBackgroundResource(R.drawable.labrary_button_left);
			tc(tl, COLOR_TEXT_DEEP);
						
			tr.setBackgroundResource(R.drawable.labrary_button_right_click);
			tc(tr, COLOR_BG);
		}
	}

}
