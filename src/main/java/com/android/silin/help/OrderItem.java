/*
 * Builds one order card as a custom view: a light grey background holding a vertical column with a
 * time label, a blue top panel and a white bottom panel. The top panel holds an icon, name,
 * creation time, three money labels and a row of circles. The bottom panel holds a description and
 * a status badge. The constructor calls init, which runs the four init steps in order, and each
 * later step adds into containers made by earlier ones, so initLayout must run first. Callers fill
 * the public TextViews directly and use setTime and setStatus for visibility and payment styling.
 */
package com.android.silin.help;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

public class OrderItem extends BaseRelativeLayout {

	public OrderItem(Context context) {
		super(context);
		// The whole view tree is built here, so the public label fields are non-null once
		// construction returns.
		init();
	}

	LinearLayout layout;
	public TextView time;
	ImageView icon;
	public TextView name, desc, createTime, money1, money2, money3;
	public TextView status;

	private void initLayout() {
		setBackgroundColor(UIUtil.getColor(240, 240, 240));
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(SIZE_PADDING, SIZE_PADDING / 2, SIZE_PADDING, SIZE_PADDING / 2);
		addView(this, layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A null time hides the label instead of showing empty text; any non-null string, even an
	 * empty one, makes it visible again.
	 */
	public void setTime(String t) {
		if (t == null) {
			hide(time);
		} else {
			show(time);
			time.setText(t);
		}
	}

	private void initTime() {
		time = new TextView(getContext());
		ts(time, SIZE_TEXT);
		tc(time, COLOR_TEXT_LIGHT);
		addView(layout, time, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		time.setPadding(i(8), 0, 0, i(24));
	}

	private void initInfo1() {
		RelativeLayout ilayout = new RelativeLayout(getContext());
		ilayout.setBackgroundResource(R.drawable.yuanjiao_top_order_blue);
		addView(layout, ilayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int ii = i(147);
		icon = new ImageView(getContext());
		addView(ilayout, icon, ii, ii);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		setTopMarginR(icon, SIZE_PADDING);
		setLeftMarginR(icon, SIZE_PADDING);
		icon.setImageResource(R.drawable.icon_order_2);

		name = new TextView(getContext());
		tc(name, COLOR_BG);
		ts(name, SIZE_TEXT);
		// The name sits to the right of the icon and is top-aligned with it; its large right
		// margin leaves room on the right, where the money labels are anchored.
		setRight(icon, name);
		setTopAlign(icon, name);
		setLeftMarginR(name);
		setRightMarginR(name, i(360));
		setTopMarginR(name, i(10));
		addView(ilayout, name, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		createTime = new TextView(getContext());
		tc(createTime, COLOR_BG);
		ts(createTime, UIUtil.getTextSize(35));
		setLeftAlign(name, createTime);
		setBelow(name, createTime);
		setTopMarginR(createTime, i(8));
		addView(ilayout, createTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// money3 is anchored to the parent's right edge. money2 is then placed to its left and
		// money1 to the left of money2, all bottom-aligned with money3, so the labels read money1,
		// money2, money3 on one line.
		money3 = new TextView(getContext());
		tc(money3, COLOR_BG);
		ts(money3, SIZE_TEXT_SMALL);
		addView(ilayout, money3, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setRightAlignParentR(money3);
		setTopMarginR(money3, i(100));
		setRightMarginR(money3);

		money2 = new TextView(getContext());
		tc(money2, COLOR_BG);
		ts(money2, SIZE_TEXT);
		addView(ilayout, money2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setBottomAlign(money3, money2);
		setLeft(money3, money2);

		money1 = new TextView(getContext());
		tc(money1, COLOR_BG);
		ts(money1, SIZE_TEXT);
		addView(ilayout, money1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setBottomAlign(money3, money1);
		setLeft(money2, money1);
		// Only money1 gets fixed text here, a currency prefix; callers fill the other two.
		money1.setText("￥ ");

		// row of circles forming the ticket-style perforated edge
		int yw = i(24);
		LinearLayout llayout = new LinearLayout(getContext());
		// The strip is half a circle tall while each circle is a full yw square, so the strip
		// shows only part of each circle.
		addView(ilayout, llayout, LayoutParams.MATCH_PARENT, yw / 2);
		setBelow(icon, llayout);
		setTopMarginR(llayout, i(24));
		// Each circle takes its width plus an equal right margin, so 2*yw per circle, and one more
		// is added to cover the remainder. Example: with a screen width of 1080 and yw of 24,
		// 1080/24/2 + 1 gives 23 circles.
		int count = UIUtil.getScreenWidth() / yw / 2 + 1;
		for (int i = 0; i < count; i++) {
			View y = new View(getContext());
			y.setBackgroundDrawable(UIUtil.getOvalDrawable(COLOR_BG));
			setRightMarginL(y, yw);
			// Only the first circle gets a negative left margin of half its width, so it straddles
			// the panel's left edge.
			if (i == 0) {
				setLeftMarginL(y, -yw / 2);
			}
			addView(llayout, y, yw, yw);
		}
	}

	private void initInfo2() {
		RelativeLayout ilayout = new RelativeLayout(getContext());
		ilayout.setBackgroundResource(R.drawable.yuanjiao_bottom_order_w);
		setPadding(ilayout, SIZE_PADDING);
		addView(layout, ilayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		desc = new TextView(getContext());
		tc(desc, COLOR_TEXT);
		ts(desc, SIZE_TEXT);
		addView(ilayout, desc, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The description is kept to one line with an ending ellipsis, so long text does not grow
		// the panel; the status badge sits below it on the right.
		desc.setSingleLine();
		desc.setEllipsize(TextUtils.TruncateAt.END);
		desc.setPadding(0, 0, 0, i(24));

		status = new TextView(getContext());
		tc(status, Color.RED);
		ts(status, SIZE_TEXT);
		status.setBackgroundResource(R.drawable.yuanjiao_line_red);
		status.setPadding(i(12), i(8), i(12), i(8));
		addView(ilayout, status, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setBelow(desc, status);
		setRightAlignParentR(status);
	}

	protected void init() {
		initLayout();
		initTime();
		initInfo1();
		initInfo2();
	}

	/**
	 * true shows the paid text with light text colour and a light outline; false shows the unpaid
	 * text in red with a red outline, the same as the initial styling in initInfo2. Both branches
	 * set both the colour and the background, so a card can be flipped either way when reused.
	 */
	public void setStatus(boolean is) {

		status.setText(is ? "已付款" : "待付款");
		if (is) {
			tc(status, COLOR_TEXT_LIGHT);
			status.setBackgroundResource(R.drawable.yuanjiao_line_text_light);
		} else {
			tc(status, Color.RED);
			status.setBackgroundResource(R.drawable.yuanjiao_line_red);
		}

	}

}
