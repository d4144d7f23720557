/*
 * Title bar that replaces the inherited title text with a rounded search field and can add a text
 * button on the right.
 */
package com.android.silin.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelor.single.R;

/**
 * 带搜索框的title
 * 
 * 
 */
public class SearchTitle extends TitleView {

	public EditText editText;

	public SearchTitle(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The inherited title text is emptied so the search field, centred vertically between
		// i(160) margins, takes its place.
		textView.setText("");
		final int p = SIZE_PADDING;
		editText = createEditText();
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setHint("请输入搜索关键字");
		setCenterVerticalR(editText);
		setLeftMarginR(editText, i(160));
		setRightMarginR(editText, i(160));
		addView(this,editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editText.setBackgroundResource(R.drawable.labrary_solid_bg_corners);
		editText.setPadding(p,  i(18),  p,  i(18));
	}
	

	/**
	 * 设置右边按钮
	 */
	@Override
	public void setRightButton(String rightText,
			View.OnClickListener onRightButtonClick) {
		// Each call builds a new container and text and adds them to this view; earlier ones are
		// not reused.
		rightButton = new RelativeLayout(getContext());
		setRightAlignParentR(rightButton);
		addView(this, rightButton, LayoutParams.WRAP_CONTENT,
				SIZE_ITEM_HIGHT);
		rightButton.setPadding(SIZE_PADDING, 0, SIZE_PADDING, 0);
		rightButton.setOnClickListener(onRightButtonClick);
		button = new TextView(getContext());
		setCenterR(button);
		addView(rightButton, button, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		button.setText(rightText);
		tc(button, COLOR_BG);
		ts(button, SIZE_TEXT);
	}


}
