/*
 * Builds the feedback form screen: a title bar, a multi-line text box below it and a full-width
 * submit button below the box. The editText and button fields are public so the hosting code can
 * read the typed text and attach the submit action.
 */
package com.android.silin.ui.my;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

public class FeedbackUI extends BaseRelativeLayout {
	public EditText editText;
	public TextView button;

	public FeedbackUI(Context ctx) {
		super(ctx);
	}
	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);
		//标题栏
		{
			TitleView tv = new TitleView(getContext());
			addView(this, tv, -1, -2);
			tv.setText("建议与反馈");
			//编辑框
			editText = createEditText();
			// Gravity.TOP keeps the text and cursor at the top-left of the tall box instead of its
			// vertical center.
			editText.setGravity(Gravity.TOP);
			setPadding(editText, SIZE_PADDING);
			editText.setBackgroundColor(COLOR_BG);
			editText.setMinHeight(i(440));
			editText.setHint("请简要描述您的问题和建议");
			// LengthFilter stops typing or pasting past 200 characters, so the text read from
			// editText never exceeds that length.
			editText.setFilters(new InputFilter[]{
					new InputFilter.LengthFilter(200),
			});
			ts(editText, SIZE_TEXT_SMALL);
			setBelow(tv, editText);
			setTopMarginR(editText, SIZE_PADDING);
			addView(this, editText, -1, -2);
			editText.setBackgroundResource(R.drawable.labrary_solid_bg_corners);
			setLeftMarginR(editText);
			setRightMarginR(editText);
			//提交按钮
			{
				button = createButton("提交");
				setTopMarginR(button, SIZE_PADDING*3/2);
				setBelow(editText, button);
				setLeftMarginR(button);
				setRightMarginR(button);
				addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
			}
		}
	}
}
