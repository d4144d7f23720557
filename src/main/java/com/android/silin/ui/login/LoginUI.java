/*
 * Builds the login screen: phone and password fields in one edit list, a login button below them,
 * and a small "忘记密码" link under the button, aligned right. It only lays out the views. No click
 * listener is attached here, and the public fields expose the button, the link and the fields.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.LogUtil;
import com.android.silin.ui.view.EditListView;
import com.veldelor.single.R;

/**
 * 登录界面
 */
public class LoginUI extends BaseRelativeLayout {

	public RelativeLayout clayout;
	public EditListView editListView;
	public TextView button, find;

	public LoginUI(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		// The root takes focus itself, so focus does not start inside an edit field.
		this.setFocusableInTouchMode(true);
		this.requestFocus();

		ScrollView scrollView = new ScrollView(getContext());
		addView(this, scrollView, -1, -1);

		clayout = new RelativeLayout(getContext());
		addView(this, clayout, -1, -1);

		editListView = new EditListView(getContext(), 2, 1);
		editListView.setHints("请输入手机号", "请输入密码");
		editListView.setIcons(R.drawable.labrary_icon_edit_user, R.drawable.labrary_icon_edit_password);
		setTopMarginR(editListView, SIZE_PADDING);
		addView(clayout, editListView, -1, -2);
		setEditPhone(editListView.getEditText(0));
		setEditPassword(editListView.getEditText(1));

		button = createButton("登录");
		setLeftMarginR(button);
		setRightMarginR(button);
		// Integer arithmetic: a SIZE_PADDING of 30 gives a gap of 45 above the button, and 31
		// gives 93 / 2 = 46.
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editListView, button);
		addView(clayout, button, -1, SIZE_ITEM_SMALL_HIGHT);

		find = new TextView(getContext());
		setPadding(find, SIZE_PADDING);
		find.setTextSize(SIZE_TEXT_SMALL);
		find.setTextColor(COLOR_TEXT_LIGHT);
		find.setText("忘记密码");
		setBelow(button, find);
		setRightAlignParentR(find);
		addView(clayout, find, -2, -2);

	}

	public void onShow() {
		LogUtil.l("p101");
	}

}
