/*
 * Builds a booking form: an edit list with a phone field and a name field, a full-width booking
 * button below it and a centered hint line under the button. editListView and button are public so
 * the owning code can read the fields and attach the click handling.
 */
package com.android.silin.ui.bank;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.Constant;
import com.android.silin.ui.view.EditListView;
import com.veldelor.single.R;

public class BankYue extends BaseRelativeLayout {

	public EditListView editListView;
	public TextView button;

	public BankYue(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		editListView = new EditListView(getContext(), 2, 1);
		editListView.setHints("请输入手机号", "请输入您的姓名");
		editListView.setIcons(R.drawable.labrary_icon_edit_user, R.drawable.tab_me_noraml);

		setTopMarginR(editListView, SIZE_PADDING);
		addView(this, editListView, -1, -2);
		// Index 0 is the phone field and index 1 is the name field, which matches the order of the
		// hints and icons above.
		setEditPhone(editListView.getEditText(0));
		setEditName(editListView.getEditText(1));
		// Fills in the stored mobile number as the phone. Any exception is swallowed, so the form
		// still builds, just with an empty phone field.
		try {
			editListView.getEditText(0).setText(Constant.getMobile());
		} catch (Exception e1) {
		}
		
		button = createButton("预约");
		setLeftMarginR(button, SIZE_PADDING);
		setRightMarginR(button, SIZE_PADDING);
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editListView, button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);

		TextView tv2 = new TextView(getContext());
		tv2.setText("我们的理财专员会及时与您联系");
		tc(tv2, COLOR_TEXT_LIGHT);
		ts(tv2, SIZE_TEXT_SMALL);
		setBelow(button, tv2);
		tv2.setGravity(Gravity.CENTER);
		setTopMarginR(tv2, SIZE_PADDING / 2);
		addView(this, tv2, -1, -2);

	}
}
