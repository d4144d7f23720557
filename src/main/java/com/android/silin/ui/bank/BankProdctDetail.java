/*
 * Builds a bank product detail view from one TO_BankProduct: a header with the logo, expected
 * revenue and period, then a list of label/value rows, applicant rows when the product already has
 * an order, an action button and, for status 4, a read-only rating with its remark. setTO stores
 * the product and builds every part in one pass, so the view has no children before it is called.
 * The build steps share padding, tlayout, dlayout and button, so they must run in the order init
 * uses. notifyDataSetChanged re-reads the status of the same product object, so the rating section
 * can appear after the caller changes that status to 4.
 */
package com.android.silin.ui.bank;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.AppContext;
import com.android.silin.bank.TO_BankProduct;
import com.belvirix.lst.activity.B_BankPingActivity;
import com.belvirix.lst.activity.B_BankYueActivity;
import com.veldelor.single.R;

public class BankProdctDetail extends BaseRelativeLayout {

	/**
	 * The action button; it stays null when the product has an order whose status is not 3,
	 * because initButton creates none then.
	 */
	TextView button;
	int padding;
	/**
	 * The status seen at the last build or refresh; notifyDataSetChanged compares it with
	 * to.status so it acts only on a change.
	 */
	int status_now;
	/**
	 * True when the product carries an order id above zero; it chooses between the booking button
	 * and the applicant rows with the rating button.
	 */
	public boolean isOrder;
	LinearLayout tlayout;
	LinearLayout dlayout;
	TO_BankProduct to;

	public BankProdctDetail(final Context context) {
		super(context);
	}

	/**
	 * Each call creates and adds a fresh set of child views, so it is called once per instance. to
	 * must be non-null, and its expect_revenue and period must be non-empty strings.
	 */
	public void setTO(TO_BankProduct to) {
		this.to = to;
		this.isOrder = to.order_id > 0;
		status_now = to.status;
		init();
	}

	/**
	 * Order matters: initTitle sets padding and tlayout, initDetail places dlayout below tlayout,
	 * initButton anchors the button below dlayout, and initComment needs button already set so it
	 * can hide it.
	 */
	private void init() {
		initTitle();
		initDetail();
		initButton();
		initComment();
	}

	private void initTitle() {
		padding = SIZE_PADDING;

		tlayout = new LinearLayout(getContext());
		tlayout.setBackgroundColor(COLOR_BG);
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		// -1 and -2 are the Android values of MATCH_PARENT and WRAP_CONTENT, and they are used
		// this way throughout.
		addView(this, tlayout, -1, -2);
		tlayout.setPadding(padding, padding, padding, padding);

		View line = new View(getContext());
		line.setBackgroundColor(COLOR_MAIN);
		setBottomAlign(tlayout, line);
		addView(this, line, -1, i(6));

		ImageView icon = new ImageView(getContext());
		int w = i(135);
		addView(tlayout, icon, w, w);
		icon.setScaleType(ScaleType.FIT_XY);
		AppContext.loadImage(to.bank_logo, icon);

		LinearLayout tlayout1 = new LinearLayout(getContext());
		setVertical(tlayout1);
		tlayout1.setGravity(Gravity.CENTER);
		setLeftMarginL(tlayout1, padding * 2);
		addView(tlayout, tlayout1, -2, -2);

		{ // 第一个字段
			LinearLayout tlayout01 = new LinearLayout(getContext());
			tlayout01.setGravity(Gravity.BOTTOM);
			addView(tlayout1, tlayout01, -2, -2);

			// Splits the revenue text so the integer part is drawn large and the rest small: in
			// "4.85%" the dot is at index 1, which gives "4" and ".85%".
			String er = to.expect_revenue;
			int ind = er.indexOf('.');
			String er1;
			String er2;
			if (ind > 0) {
				er1 = er.substring(0, ind);
				er2 = er.substring(ind, er.length());
			} else {
				er1 = er.substring(0, er.length() - 1);
				er2 = er.substring(er.length() - 1, er.length());
			}
			TextView t10 = new TextView(getContext());
			t10.setText(er1);
			tc(t10, COLOR_MAIN);
			ts(t10, SIZE_TEXT_BIG);
			addView(tlayout01, t10);

			TextView t101 = new TextView(getContext());
			t101.setText(er2);
			tc(t101, COLOR_MAIN);
			ts(t101, SIZE_TEXT_SMALL);
			addView(tlayout01, t101);

			TextView t11 = new TextView(getContext());
			t11.setText("预期年化");
			tc(t11, COLOR_TEXT_LIGHT);
			ts(t11, SIZE_TEXT_SMALL);
			addView(tlayout1, t11);
		}

		LinearLayout tlayout2 = new LinearLayout(getContext());
		setVertical(tlayout2);
		tlayout2.setGravity(Gravity.CENTER);
		setLeftMarginL(tlayout2, padding * 6);
		addView(tlayout, tlayout2, -2, -2);

		{ // 第2个字段
			LinearLayout tlayout02 = new LinearLayout(getContext());
			tlayout02.setGravity(Gravity.BOTTOM);
			addView(tlayout2, tlayout02, -2, -2);

			// The last character is treated as the unit, so a bare number first gets the day unit
			// appended: "90" becomes "90天" and shows as a large "90" and a small "天". Text that
			// already ends in the day or month unit is kept as it is.
			String pe = to.period;
			if (!(pe.endsWith("天") || pe.endsWith("月")))
				pe = pe + "天";

			TextView t20 = new TextView(getContext());
			t20.setText(pe.substring(0, pe.length() - 1));
			tc(t20, COLOR_TEXT);
			ts(t20, SIZE_TEXT_BIG);
			addView(tlayout02, t20);

			TextView t201 = new TextView(getContext());
			t201.setText(pe.substring(pe.length() - 1, pe.length()));
			tc(t201, COLOR_TEXT_DEEP);
			ts(t201, SIZE_TEXT_SMALL);
			addView(tlayout02, t201);

			TextView t21 = new TextView(getContext());
			t21.setText("理财期限");
			tc(t21, COLOR_TEXT_LIGHT);
			ts(t21, SIZE_TEXT_SMALL);
			addView(tlayout2, t21);
		}

	}

	private void initDetail() {

		dlayout = new LinearLayout(getContext());
		setVertical(dlayout);
		// Placed under the header, which is why tlayout must already exist when this runs.
		setBelow(tlayout, dlayout);
		setTopMarginR(dlayout, padding);
		dlayout.setBackgroundColor(COLOR_BG);
		addView(this, dlayout, -1, -2);
		dlayout.setPadding(0, 0, 0, padding);

		TextView tt = new TextView(getContext());
		setPadding(tt, padding / 2);
		tt.setText("产品详情");
		tc(tt, COLOR_TEXT_DEEP);
		ts(tt, SIZE_TEXT);
		addView(dlayout, tt, -1, -2);

		createLine(dlayout);
		// A blank view half the padding high acts as a spacer under the divider.
		View v = new View(getContext());
		addView(dlayout, v, -1, padding / 2);

		createItem("产品名称：", to.product_name, dlayout);
		createItem("起投金额：", to.investment_amount, dlayout);
		createItem("发行银行：", to.issue_bank, dlayout);
		createItem("收益类型：", to.revenue_type, dlayout);
		createItem("认购币种：", to.overwrite_currency, dlayout);
		createItem("递增单位：", to.increase_unit, dlayout);
		createItem("    发行日：", to.issue_date, dlayout);
		createItem("    到期日：", to.due_date, dlayout);

		// The applicant section appears only for products that already have an order, and the
		// phone row is drawn as a link.
		if (isOrder) {
			TextView tt2 = new TextView(getContext());
			setPadding(tt2, padding / 2);
			tt2.setText("申请人");
			tc(tt2, COLOR_TEXT_DEEP);
			ts(tt2, SIZE_TEXT);
			setTopMarginL(tt2, padding);
			addView(dlayout, tt2, -1, -2);
			createLine(dlayout);
			View v2 = new View(getContext());
			addView(dlayout, v2, -1, padding / 2);
			createItem("        姓名：", to.order_username, dlayout);
			createItem("联系电话：", to.order_tel, dlayout, true);
			createItem("申请时间：", to.order_date, dlayout);
		}

	}

	/**
	 * Runs from init and from notifyDataSetChanged and appends to dlayout every time the status is
	 * 4. It adds the section only once because notifyDataSetChanged calls it only when the status
	 * changes.
	 */
	private void initComment() {
		// status 4: the order has been rated
		if (to.status == 4)
			if (button != null)
				hide(button);

		if (to.status == 4) {
			LinearLayout tlayout = new LinearLayout(getContext());
			tlayout.setGravity(Gravity.CENTER_VERTICAL);
			setTopMarginL(tlayout, padding / 2);
			setPadding(tlayout, padding / 2);
			addView(dlayout, tlayout, -1, -2);

			TextView tt2 = new TextView(getContext());
			tt2.setText("评价  ");
			tc(tt2, COLOR_TEXT_DEEP);
			ts(tt2, SIZE_TEXT);
			addView(tlayout, tt2, -2, -2);

			// The bar is inflated from a layout resource, and setIsIndicator(true) makes it
			// display-only, so star_rate cannot be changed from here.
			RatingBar bar = (RatingBar) inflate(R.layout.labrary_ratingbar);
			bar.setRating(to.star_rate);
			addView(tlayout, bar, -2, i(80));
			bar.setIsIndicator(true);

			createLine(dlayout);
			View v2 = new View(getContext());
			addView(dlayout, v2, -1, padding / 2);

			// The remark box is skipped when the remark is null or empty.
			if (!TextUtils.isEmpty(to.remark)) {
				TextView desc = new TextView(getContext());
				tc(desc, COLOR_TEXT);
				ts(desc, SIZE_TEXT);
				setTopMarginL(desc, padding / 2);
				setRightMarginL(desc, padding / 2);
				setLeftMarginL(desc, padding / 2);
				setPadding(desc, padding / 2);
				desc.setBackgroundResource(R.drawable.labrary_solid_bg_stroke_linedeep_corners);
				desc.setText("" + to.remark);
				addView(dlayout, desc, -1, -2);
			}
		}
	}

	private void createItem(final String t1, final String t2, final LinearLayout layout) {
		createItem(t1, t2, layout, false);
	}

	/**
	 * Adds one label/value row to layout: the label wraps its text and the value fills the rest of
	 * the row. When isTel is set, the value is underlined and given the link color.
	 */
	private void createItem(final String t1, final String t2, final LinearLayout layout, final boolean isTel) {
		LinearLayout clayout = new LinearLayout(getContext());
		clayout.setGravity(Gravity.CENTER_VERTICAL);
		setPadding(clayout, padding / 3);
		setLeftMarginL(clayout, padding);
		addView(layout, clayout, -1, -2);

		TextView tv1 = new TextView(getContext());
		tv1.setText(t1);
		tc(tv1, COLOR_TEXT_LIGHT);
		ts(tv1, SIZE_TEXT);
		addView(clayout, tv1, -2, -2);

		TextView tv2 = new TextView(getContext());
		tv2.setText(t2);
		tc(tv2, COLOR_TEXT);
		ts(tv2, SIZE_TEXT);
		addView(clayout, tv2, -1, -2);
		if (isTel) { // 电话
			// setFlags replaces every Paint flag, including anti-aliasing, so the next line turns
			// anti-aliasing back on.
			tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv2.getPaint().setAntiAlias(true);// 抗锯齿
			tc(tv2, COLOR_TEXT_LINK);
		}
	}

	private void initButton() {
		// Without an order the button books the product. With an order the button appears only at
		// status 3 to rate it, and other statuses get no button.
		if (!isOrder) {
			button = createButton("我要预约");
			setLeftMarginR(button, SIZE_PADDING);
			setRightMarginR(button, SIZE_PADDING);
			setTopMarginR(button, SIZE_PADDING * 3 / 2);
			setBelow(dlayout, button);
			addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Passes the same product object to the booking activity.
					B_BankYueActivity.start(getContext(), to);
				}
			});
		} else {
			// status 3: the order can be rated
			if (to.status == 3) {
				button = createButton("我要评价");
				setLeftMarginR(button, SIZE_PADDING);
				setRightMarginR(button, SIZE_PADDING);
				setTopMarginR(button, SIZE_PADDING * 3 / 2);
				setBelow(dlayout, button);
				addView(this, button, -1, SIZE_ITEM_SMALL_HIGHT);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						B_BankPingActivity.start(getContext(), to);
					}
				});
			}
		}
	}

	/**
	 * Hides the action button; button is null if initButton created none.
	 */
	public void onYue() {
		hide(button);
	}

	/**
	 * Call this after changing to.status on the shared product. A status that differs from the
	 * last one seen is recorded, and a change to 4 adds the rating section once; any other change
	 * only updates status_now.
	 */
	public void notifyDataSetChanged() {
		if (status_now != to.status) {
			status_now = to.status;
			if (to.status == 4)
				initComment();
		}
	}

}
