/*
 * Builds one address card showing the consignee name, phone and detailed address with a "[默认]"
 * marker, an edit icon on the right and a divider line below. With type 1 the text area moves
 * right to make room for a checkbox column whose image setCheck switches; callers fill the public
 * text views and attach listeners themselves.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class AddressItem extends BaseRelativeLayout {
	public TextView de;
	public ImageView bianji;
	RelativeLayout layout;
	public LinearLayout checkLayout;
	ImageView check;
	/**
	 * Type 1 adds the checkbox column; any other value builds the card without it.
	 */
	int type;
	public TextView uname, tel, ad;

	public AddressItem(Context context, int type) {
		super(context);
		this.type = type;
		initView();
	}

	/**
	 * Only works for type 1 cards, because check is created only in that case and stays null
	 * otherwise.
	 */
	public void setCheck(boolean is) {
		if (is)
			check.setImageResource(R.drawable.checkbox_on);
		else
			check.setImageResource(R.drawable.checkbox_normal);
	}

	protected void initView() {
		setBackgroundColor(COLOR_BG);
		// Width of the left checkbox column; the text area is shifted by the same amount so the
		// two don't overlap.
		int left = i(180);
		bianji = new ImageView(getContext());
		setRightAlignParentR(bianji);
		setCenterVerticalR(bianji);
		addView(this, bianji, i(135), i(135));
		setPadding(bianji, SIZE_PADDING);
		bianji.setImageResource(R.drawable.icon_edit);

		layout = new RelativeLayout(getContext());
		addView(this, layout, -1, -1);
		if (type == 1)
			setLeftMarginR(layout, left);
		initAddress();
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		setBelow(layout, line);
		setTopMarginR(line, SIZE_PADDING);
		addView(this, line, -1, 1);
		// Keeps the text area left of the edit icon, so a long address wraps instead of running
		// under it.
		setLeft(bianji, layout);
 
		if (type == 1) {
			layout.setPadding(0, SIZE_PADDING, 0,0);
 			int cw = i(60);
			checkLayout = new LinearLayout(getContext());
			checkLayout.setGravity(Gravity.CENTER);
			// Aligning to the text area's top and the divider's bottom makes the checkbox column
			// span the full card height, with the box centered.
			setTopAlign(layout, checkLayout);
			setBottomAlign(line, checkLayout);
			addView(this, checkLayout, left, -1);
			check = new ImageView(getContext());
			check.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(checkLayout, check, cw, cw);
		}
	}

	private void initAddress() {
		int padding = SIZE_PADDING;
		layout.setPadding(padding, padding, padding, 0);

		// 收货人标签
		TextView nb = new TextView(getContext());
		addView(layout, nb, -2, -2);
		nb.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		nb.setTextSize(UIConstants.SIZE_TEXT);
		uname = new TextView(getContext());// 名字
		// A fixed id lets the address row below use a BELOW rule relative to the name.
		uname.setId(1003);
		setRight(nb, uname);
		addView(layout, uname, -2, -2);
		uname.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		uname.setTextSize(UIConstants.SIZE_TEXT);
		tel = new TextView(getContext());
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2, -2);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(tel, tlp);
		tel.setTextColor(UIConstants.COLOR_TEXT_DEEP);
		tel.setTextSize(UIConstants.SIZE_TEXT);
		
		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams tllp = new RelativeLayout.LayoutParams(-1, -2);
		tllp.topMargin = UIUtil.i(18);
		// The default marker and address sit under the name line, 18 scaled units lower.
		tllp.addRule(RelativeLayout.BELOW, uname.getId());
		layout.addView(tlayout, tllp);

		de = new TextView(getContext());// 默认标志[默认]
		addView(tlayout, de, -2, -2);
		de.setTextColor(UIConstants.COLOR_MAIN);
		de.setTextSize(UIConstants.SIZE_TEXT_SMALL);
		de.setText("[默认]  ");

		ad = new TextView(getContext());// 详细地址
		addView(tlayout, ad, -1, -2);
		ad.setTextColor(UIConstants.COLOR_TEXT);
		ad.setTextSize(UIConstants.SIZE_TEXT_SMALL);
	}

}
