/*
 * Builds the rating form for a bank product: the issuing bank and product name read from the
 * static B_BankPingActivity.to, a rating bar preset to 3 stars, a comment box and a submit button.
 * Each heading sits on a horizontal line drawn across the page. ratingBar, editText and button are
 * public so the owner can read the input and handle the submit tap.
 */
package com.android.silin.ui.bank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.belvirix.lst.activity.B_BankPingActivity;
import com.veldelor.single.R;

public class BankPing extends BaseRelativeLayout {
	public RatingBar ratingBar;
	public EditText editText;
	public TextView button;

	public BankPing(Context context) {
		super(context);
	}

	/**
	 * B_BankPingActivity.to must already be set when this runs; a null value makes the setText
	 * calls throw.
	 */
	@Override
	protected void initViews() {
		int p = SIZE_PADDING;
		// m is twice the padding and is used as the side margin of both lines and the edit box.
		int m = p * 2;
		setBackgroundColor(COLOR_BG);
		View line1 = new View(getContext());
		line1.setBackgroundColor(COLOR_LINE);
		setLeftMarginR(line1, m);
		setRightMarginR(line1, m);
		setTopMarginR(line1, i(200));
		addView(this, line1, -1, i(4));
		TextView bank = new TextView(getContext());
		bank.setPadding(p, 0, p, 0);
		// The text uses the page background and is aligned to the bottom of line1, so it masks the
		// line behind it and the line reads as a divider split by the bank name.
		bank.setBackgroundColor(COLOR_BG);
		bank.setText(B_BankPingActivity.to.issue_bank);
		tc(bank, COLOR_TEXT_DEEP);
		ts(bank, SIZE_TEXT_BIG);
		setBottomAlign(line1, bank);
		setCenterHorizontalR(bank);
		addView(this, bank);
		TextView name = new TextView(getContext());
		name.setText(B_BankPingActivity.to.product_name);
		tc(name, COLOR_TEXT);
		ts(name, SIZE_TEXT_BIG);
		setCenterHorizontalR(name);
		name.setPadding(p, p * 2, p, p);
		name.setGravity(Gravity.CENTER);
		setBelow(bank, name);
		addView(this, name);
		ratingBar = (RatingBar) inflate(R.layout.labrary_ratingbar);
		addView(this, ratingBar, -2, i(80));
		setCenterHorizontalR(ratingBar);
		setBelow(name, ratingBar);
		ratingBar.setRating(3.0f);
		View line2 = new View(getContext());
		line2.setBackgroundColor(COLOR_LINE);
		setLeftMarginR(line2, m);
		setRightMarginR(line2, m);
		setTopMarginR(line2, p * 5 / 2);
		setBelow(ratingBar, line2);
		addView(this, line2, -1, i(4));
		TextView re = new TextView(getContext());
		re.setPadding(p, 0, p, 0);
		// Same technique as the bank name: the caption sits over line2 and hides the line behind
		// it.
		re.setBackgroundColor(COLOR_BG);
		re.setText("感谢您对服务的评价");
		tc(re, COLOR_TEXT_LIGHT);
		ts(re, SIZE_TEXT_SMALL);
		setBottomAlign(line2, re);
		setCenterHorizontalR(re);
		addView(this, re);
		editText = createEditText();
		setBelow(line2, editText);
		setTopMarginR(editText, p * 2);
		setLeftMarginR(editText, m);
		setRightMarginR(editText, m);
		editText.setBackgroundResource(R.drawable.labrary_solid_gray_stroke_linedeep_corners);
		editText.setHint("说点什么吧");
		setEditDesc(editText);
		// Text starts at the top of the 300-unit-high box instead of being centred vertically.
		editText.setGravity(Gravity.TOP);
		addView(this, editText, -1, i(300));
		button = createButton("提交");
		setLeftMarginR(button, SIZE_PADDING);
		setRightMarginR(button, SIZE_PADDING);
		setTopMarginR(button, SIZE_PADDING * 3 / 2);
		setBelow(editText, button);
		addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
	}

}
