/*
 * Lays out the second registration step. It has a title, a line naming the number the SMS went to,
 * a numeric code field with a "获取验证码" button on its right, and a "下一步" button below. The send
 * button starts disabled. setButtonClickable changes both its clickability and its background, and
 * setTel fills in the phone number. No click listeners are set here.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.EditListView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

public class R_Register2UI extends BaseRelativeLayout {

	public TitleView titleView;
	public EditListView editCode;
	public TextView buttonSend, button, telTextView;
	public EditText codeEdit;

	public R_Register2UI(Context context) {
		super(context);
	}

	/**
	 * Only the code field exists on this screen, so it is the only field passed to hideEdit.
	 */
	public void hideEdits() {
		hideEdit(codeEdit);
	}

	public void setTel(String s) {
		telTextView.setText("短信验证码已发送至：" + s);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		titleView = new TitleView(getContext());
		titleView.setText("注册（2/4）");
		addView(this, titleView, -1, -2);

		telTextView = new TextView(getContext());
		// Bottom gravity plus bottom padding keep the text just above the code field.
		telTextView.setPadding(SIZE_PADDING, 0, 0, i(12));
		telTextView.setGravity(Gravity.BOTTOM);
		ts(telTextView, SIZE_TEXT_SMALL);
		tc(telTextView, COLOR_TEXT_LIGHT);
		setBelow(titleView, telTextView);
		addView(this, telTextView, -1, i(108));

		editCode = new EditListView(getContext(), 1, 1);
		setBelow(telTextView, editCode);
		setLeftAlign(telTextView, editCode);
		// ecW is two thirds of the width left after three paddings. On a 1080-wide screen with a
		// padding of 30 it is (1080 - 90) * 2 / 3 = 660.
		int ecW = (UIUtil.getScreenWidth() - SIZE_PADDING * 3) * 2 / 3;
		addView(this, editCode, -1, -2);
		editCode.setIcon(0, R.drawable.labrary_icon_code);
		editCode.setHint(0, "请输入验证码");
		codeEdit = editCode.getEditText(0);
		// The field spans the row but keeps a right margin of ecW / 2 (330 in the example) free
		// for the send button.
		setRightMarginR(editCode, ecW / 2);

		setEditNumCode(codeEdit);

		button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setText("下一步");
		ts(button, SIZE_TEXT_BIG);
		tc(button, COLOR_BG);
		setBelow(editCode, button);
		setLeftMarginR(button, SIZE_PADDING);
		setRightMarginR(button, SIZE_PADDING);
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
		button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));

		buttonSend = new TextView(getContext());
		buttonSend.setGravity(Gravity.CENTER);
		buttonSend.setText("获取验证码");
		ts(buttonSend, SIZE_TEXT);
		tc(buttonSend, COLOR_BG);
		setTopAlign(editCode, buttonSend);
		setBottomAlign(editCode, buttonSend);
		// A left margin of screen width minus ecW / 2 (1080 - 330 = 750) puts the button's
		// 330-wide box flush with the right edge, level with the code field.
		setLeftMarginR(buttonSend, UIUtil.getScreenWidth() - ecW / 2);
		addView(this, buttonSend, ecW / 2, i(108));
		setButtonClickable(false);

	}

	public void setButtonClickable(boolean is) {
		buttonSend.setClickable(is);
		if (is) {
			buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.color.main, R.color.main_pressed));
		} else {
			// The disabled selector uses the same colour for both states, so a press shows no
			// change.
			buttonSend.setBackgroundDrawable(UIUtil.createSelector(R.color.button_unable, R.color.button_unable));
		}
	}

}
