/*
 * Builds the invitation-code screen: a title, a prompt, a single-row input list with an icon, and
 * a confirm button, placed one below another. All widgets are public fields so the owning code can
 * read the entered code and attach listeners. initViews builds the layout, and hideEdits works on
 * codeEdit, so it depends on initViews having run first.
 */
package com.android.silin.ui.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.ui.view.EditListView;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

public class R_Verify_CodeUI extends BaseRelativeLayout {

    public EditText codeEdit;
    public TitleView titleView;
    public EditListView editCode;
    public TextView button;
    public TextView telTextView;

    public R_Verify_CodeUI(Context context) {
        super(context);
    }

    public void hideEdits() {
        hideEdit(codeEdit);
    }

    @Override
    public void initViews() {
        setBackgroundColor(COLOR_BG_GRAY);
        titleView = new TitleView(getContext());
        titleView.setText("邀请码认证");
        addView(this, titleView, -1, -2);

        telTextView = new TextView(getContext());
        telTextView.setText("请输入房主发给您的邀请码：");
        telTextView.setPadding(SIZE_PADDING, 0, 0, i(12));
        telTextView.setGravity(Gravity.BOTTOM);
        ts(telTextView, SIZE_TEXT_SMALL);
        tc(telTextView, COLOR_TEXT_LIGHT);
        setBelow(titleView, telTextView);
        addView(this, telTextView, -1, i(108));

        // A list holding one input row; row 0 is the only row, used by the calls below.
        editCode = new EditListView(getContext(), 1, 1);
        setBelow(telTextView, editCode);
        setLeftAlign(telTextView, editCode);
        addView(this, editCode, -1, -2);
        editCode.setIcon(0, R.drawable.labrary_icon_code);
        editCode.setHint(0, "请输入邀请码");
        // Taken from the list so the input type and length limit can be applied and the owning
        // code can read it.
        codeEdit = editCode.getEditText(0);
        codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The phone keypad is used, and entry stops at 8 characters.
        codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), });

        button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText("确定");
        ts(button, SIZE_TEXT_BIG);
        tc(button, COLOR_BG);
        setBelow(editCode, button);
        setLeftMarginR(button, SIZE_PADDING);
        setRightMarginR(button, SIZE_PADDING);
        setTopMarginR(button, SIZE_PADDING * 3 / 2);
        addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
        // The selector switches between the normal and the pressed blue drawable, so the button
        // shows its pressed state.
        button.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_mainblue_corners, R.drawable.labrary_solid_mainbluepressed_corners));

    }
}
