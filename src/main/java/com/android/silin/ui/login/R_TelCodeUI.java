/*
 * Lays out a screen for a phone number and an SMS code. It has a title, a phone field, a code
 * field with a send button beside it, and a "提交" button below. The title and both hints can be
 * changed after construction through setTitleText and setHint. setButtonClickable switches the
 * send button between its enabled and disabled looks. No input handling or listeners are set up
 * here.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.EditListView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

/**
 * 输入手机号和验证码的界面
 */
public class R_TelCodeUI extends BaseRelativeLayout {

	public TitleView titleView;
	public EditListView editPhone, editCode;
	public TextView buttonSend, button;
	public EditText phoneEdit, codeEdit;

	public R_TelCodeUI(Context context) {
		super(context);
	}

	/**
	 * setTitleText reads titleView, which only initViews assigns. This constructor therefore needs
	 * initViews to have run inside super(context), or the call throws NullPointerException.
	 */
	public R_TelCodeUI(Context context, String title) {
		super(context);
		setTitleText(title);
	}

	public void setTitleText(String s) {
		titleView.setText(s);
	}

	/**
	 * A null or empty argument keeps that field's current hint, so setHint(null, "x") changes only
	 * the code hint.
	 */
	public void setHint(String h1, String h2) {
		if (!TextUtils.isEmpty(h1))
			editPhone.setHint(0, h1);
		if (!TextUtils.isEmpty(h2))
			editCode.setHint(0, h2);
	}

	public void hideEdits() {
		hideEdit(codeEdit);
		hideEdit(phoneEdit);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);

		editPhone = new EditListView(getContext(), 1);
		setBelow(titleView, editPhone);
		setTopMarginR(editPhone, SIZE_PADDING);
		setLeftMarginR(editPhone);
		setRightMarginR(editPhone);
		addView(this, editPhone, -1, -2);
		editPhone.setIcon(0, R.drawable.labrary_icon_phone);
		editPhone.setHint(0, "请输入手机号");
		phoneEdit = editPhone.getEditText(0);
		setEditPhone(phoneEdit);

		editCode = new EditListView(getContext(), 1);
		setBelow(editPhone, editCode);
		setLeftAlign(editPhone, editCode);
		setTopMarginR(editCode, SIZE_PADDING);
		// Three paddings are held back and the remaining width is split 2:1. With a width of 1080
		// and a padding of 30, the code field gets 660 and the send button gets ecW / 2 = 330.
		int ecW = (UIUtil.getScreenWidth() - SIZE_PADDING * 3) * 2 / 3;
		addView(this, editCode, ecW, -2);
		editCode.setIcon(0, R.drawable.labrary_icon_code);
		editCode.setHint(0, "请输入验证码");
		codeEdit = editCode.getEditText(0);

		setEditNumCode(codeEdit);

		buttonSend = new TextView(getContext());
		buttonSend.setGravity(Gravity.CENTER);
		buttonSend.setText("获取验证码");
		ts(buttonSend, SIZE_TEXT);
		tc(buttonSend, COLOR_BG);
		buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_main_corners, R.drawable.labrary_solid_mainpressed_corners));
		setTopAlign(editCode, buttonSend);
		setBottomAlign(editCode, buttonSend);
		// The send button sits right of the code field, and the top and bottom alignment stretch
		// it to the field's height.
		setRight(editCode, buttonSend);
		setRightMarginR(buttonSend);
		setLeftMarginR(buttonSend, SIZE_PADDING);
		addView(this, buttonSend, ecW / 2, -1);

		button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setText("提交");
		button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));
		ts(button, SIZE_TEXT_BIG);
		tc(button, COLOR_BG);
		setBelow(editCode, button);
		setLeftMarginR(button, SIZE_PADDING);
		setRightMarginR(button, SIZE_PADDING);
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);

	}

	public void setButtonClickable(boolean is) {
		buttonSend.setClickable(is);
		if (is) {
			// Enabling applies the blue selector, not the main-colour selector that initViews set
			// first.
			buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));
		} else {
			buttonSend.setBackgroundResource(R.drawable.labrary_solid_unable_corners);
		}
	}
}
