/*
 * Builds a light title bar: a full-width centred title, a square back view at the left whose tap
 * calls exitActivity, and a thin line under the title; setText changes only the title.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class TitleViewLight extends BaseRelativeLayout implements
		UIConstants {

	TextView textView;

	/**
	 * Only a Context constructor exists, so this view can be built only in code; XML inflation
	 * needs a constructor that also takes an AttributeSet.
	 */
	public TitleViewLight(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews() {
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(SIZE_TEXT_BIG);
		textView.setTextColor(COLOR_TEXT);
		textView.setBackgroundColor(COLOR_BG_CHUNK_LIGHT);
		addView(this, textView, LayoutParams.FILL_PARENT, SIZE_ITEM_HIGHT);
		
		View back = new View(getContext());
		// The padding is half the gap between the bar height and SIZE_ICON; for example, a height
		// of 96 and an icon of 48 give 24 on each side.
		setPadding(back, (SIZE_ITEM_HIGHT - SIZE_ICON) / 2);
		addView(this, back, SIZE_ITEM_HIGHT, SIZE_ITEM_HIGHT);
		back.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_icon_back_clicked, R.drawable.labrary_icon_back));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		
		View line = new View(getContext());
		setBelow(textView, line);
		addView(this, line, LayoutParams.FILL_PARENT, 2);
		line.setBackgroundColor(COLOR_LINE_DEEP);
	}

	public void setText(String text) {
		textView.setText(text);
	}
	
}
