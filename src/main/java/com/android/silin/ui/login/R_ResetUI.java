/*
 * Lays out the password reset screen: a title, two password rows in one edit list, and a "提交"
 * button below them. Reading or comparing the two entries is not done in this class. The public
 * editListView and button are exposed for that.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.ui.view.EditListView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

public class R_ResetUI extends BaseRelativeLayout {

	public EditListView editListView;
	public TextView button;

	public R_ResetUI(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		TitleView titleView = new TitleView(getContext());
		titleView.setText("重置密码");
		addView(this, titleView, -1, -2);

		editListView = new EditListView(getContext(), 2);
		editListView.setHints("请输入新的密码", "请再次数据密码");
		editListView.setIcons(R.drawable.labrary_icon_edit_password, R.drawable.labrary_icon_edit_password);
		setLeftMarginR(editListView);
		setRightMarginR(editListView);
		setTopMarginR(editListView, SIZE_PADDING);
		setBelow(titleView, editListView);
		addView(this, editListView, -1, -2);
		setEditPassword(editListView.getEditText(0));
		// Both rows are masked as password input, because the second row repeats the new password.
		setEditPassword(editListView.getEditText(1));

		button = createButton("提交");
		setLeftMarginR(button);
		setRightMarginR(button);
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editListView, button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);

	}

}
