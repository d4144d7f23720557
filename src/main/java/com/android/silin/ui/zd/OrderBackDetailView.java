/*
 * Shows the details of a return order on a scrolling page: a blue status header with the requested
 * and actual refund amounts, one row per returned item, and a block of order facts. initViews
 * builds the empty section containers once and covers them with a loading page. setOrder then
 * stores the TOOrader, rebuilds each section from it and hides the loading page. Each builder
 * clears its container before adding views, so calling setOrder again replaces the content instead
 * of appending to it.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;

public class OrderBackDetailView extends BaseRelativeLayout {

	TitleView titleView;
	View loadingView;
	TOOrader to;
	LinearLayout layout;
	RelativeLayout blayout, olayout, slayout, alayout;
	LinearLayout glayout;
	/**
	 * margin starts equal to padding, so expressions such as margin - padding below come out to
	 * zero.
	 */
	int padding = SIZE_PADDING, margin = padding;

	public OrderBackDetailView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setBackgroundColor(COLOR_BG_GRAY);

		titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("退货单详情");

		// Wrap-content height beneath the title; the sections are stacked inside it in this order:
		// status, spacer lines, goods, order info.
		ScrollView scrollView = new ScrollView(getContext());
		setBelow(titleView, scrollView);
		addView(this, scrollView, -1, -2);
		scrollView.setBackgroundColor(COLOR_BG);

		layout = new LinearLayout(getContext());
		setVertical(layout);
		scrollView.addView(layout, -1, -2);
		slayout = new RelativeLayout(getContext());
		addView(layout, slayout, -1, -2);
		createLine(layout);

		alayout = new RelativeLayout(getContext());
		addView(layout, alayout, -1, -2);
		createLine(layout);
		createHighLine(layout);
		createLine(layout);

		glayout = new LinearLayout(getContext());
		setVertical(glayout);
		addView(layout, glayout, -1, -2);
		glayout.setPadding(0, padding, 0, padding);

		olayout = new RelativeLayout(getContext());
		addView(layout, olayout, -1, -2);

		// The loading page stays visible until setOrder supplies data.
		showLoadingView();
	}

	@Override
	public void showLoadingView() {
		// The loading page is inflated on the first call and reused afterwards, so repeated calls
		// never stack extra loading pages. It fills the area under the title and so covers the
		// sections.
		if (loadingView == null) {
			loadingView = inflate(R.layout.loading_page);
			setBelow(titleView, loadingView);
			addView(this, loadingView, -1, -1);
		}
		show(loadingView);
	}

	@Override
	public void hideLoadingView() {
		hide(loadingView);
	}

	/**
	 * Callers must pass a non-null order, because the three builders read its fields directly; the
	 * goods list is read only when it is non-null.
	 */
	public void setOrder(TOOrader to) {
		this.to = to;
		initStatus();
		initGoods();
		initOrderInfos();
		hideLoadingView();
	}

	private void initStatus() {
		slayout.removeAllViews();
		slayout.setBackgroundColor(COLOR_MAIN_BLUE);
		// Left padding is margin, there is no right padding, and the bottom padding is doubled to
		// leave room under the last amount line.
		slayout.setPadding(margin, padding, 0, padding * 2);
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageResource(R.drawable.order_icon);
		// With margin equal to padding, this top margin is 0.
		setTopMarginR(icon, margin - padding);
		addView(slayout, icon, UIUtil.i(62), UIUtil.i(62));
		TextView stv = new TextView(getContext());
		ts(stv, SIZE_TEXT);
		tc(stv, COLOR_BG);
		// The status text sits to the right of the icon with a left gap of i(18). The two amount
		// lines below align to its left edge, each i(24) beneath the line above.
		setRight(icon, stv);
		setLeftMarginR(stv, i(18));
		stv.setText(to.getStatusStr());
		addView(slayout, stv, -2, -2);

		TextView jtv = new TextView(getContext());
		ts(jtv, SIZE_TEXT);
		tc(jtv, COLOR_BG);
		setLeftAlign(stv, jtv);
		setBelow(stv, jtv);
		setTopMarginR(jtv, i(24));
		jtv.setText("申请退款金额：" + to.goods_amount);
		addView(slayout, jtv, -2, -2);

		TextView ytv = new TextView(getContext());
		ts(ytv, SIZE_TEXT);
		tc(ytv, COLOR_BG);
		setLeftAlign(stv, ytv);
		setBelow(jtv, ytv);
		setTopMarginR(ytv, i(24));
		ytv.setText("实际退款金额：" + to.return_amount);
		addView(slayout, ytv, -2, -2);

	}

	private void initGoods() {
		glayout.removeAllViews();
		// A null goods list leaves the goods section empty; otherwise every item is followed by a
		// divider line, including the last.
		if (to.goods_list != null) {
			for (int i = 0; i < to.goods_list.size(); i++) {
				initGoodsItem(i);
				createLine(glayout);
			}
		}
	}

	/**
	 * Lays out one row: a square image of side i(176) on the left, the name to its right, an
	 * optional attribute line under the name, the price bottom-aligned with the image, and the
	 * quantity pinned to the right with a smaller multiplication prefix.
	 */
	private void initGoodsItem(int i) {
		final TOOraderItem item = to.goods_list.get(i);
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		layout.setPadding(padding, padding, padding, padding);
		addView(glayout, layout, -1, -2);

		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		int iw = i(176);
		addView(layout, image, iw, iw);

		TextView name = new TextView(getContext());
		setLeftMarginR(name, padding);
		setRight(image, name);
		addView(layout, name, -1, -2);
		name.setTextSize(SIZE_TEXT_SMALL);
		name.setTextColor(COLOR_TEXT);
		name.setLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setLineSpacing(0, 1.1f);

		TextView shuxing = new TextView(getContext());
		addView(layout, shuxing, -2, -2);
		shuxing.setTextSize(SIZE_TEXT_SMALL);
		shuxing.setTextColor(COLOR_TEXT_LIGHT);
		shuxing.setSingleLine();
		shuxing.setEllipsize(TextUtils.TruncateAt.END);
		setBelow(name, shuxing);
		setTopMarginR(shuxing, i(16));
		setLeftAlign(name, shuxing);

		TextView price = new TextView(getContext());
		addView(layout, price, -2, -2);
		price.setTextSize(SIZE_TEXT_SMALL);
		price.setTextColor(COLOR_MAIN);
		setBottomAlign(image, price);
		setLeftAlign(name, price);

		TextView count = new TextView(getContext());
		addView(layout, count, -2, -2);
		count.setTextSize(SIZE_TEXT_SMALL);
		count.setTextColor(COLOR_TEXT_DEEP);
		setBottomAlign(price, count);
		setRightAlignParentR(count);

		TextView chenghao = new TextView(getContext());
		addView(layout, chenghao, -2, -2);
		chenghao.setText("X ");
		// Two thirds of the small text size; for example, 15 would give 10.
		chenghao.setTextSize(SIZE_TEXT_SMALL * 2.0f / 3.0f);
		chenghao.setTextColor(COLOR_TEXT_DEEP);
		setBottomMarginR(chenghao, i(3));
		setBottomAlign(count, chenghao);
		setLeft(count, chenghao);

		AppContext.loadImage(item.small, image);
		// Prefixing an empty string turns each field into text, and a null field is shown as the
		// word null.
		name.setText("" + item.name);
		price.setText("" + item.formated_shop_price);
		count.setText("" + item.goods_number);
		// When there is an attribute line, the name is cut to one line so both fit beside the
		// image; without one, the name may use two lines.
		if (!TextUtils.isEmpty(item.shuxing)) {
			shuxing.setText(item.shuxing);
			show(shuxing);
			name.setLines(1);
		} else {
			hide(shuxing);
			name.setLines(2);
		}
	}

	private void initOrderInfos() {
		olayout.removeAllViews();
		// Half padding horizontally, full padding vertically.
		olayout.setPadding(padding / 2, padding, padding / 2, padding);
		olayout.setBackgroundColor(COLOR_BG_GRAY);

		TextView stv = new TextView(getContext());
		ts(stv, SIZE_TEXT_SMALL);
		tc(stv, COLOR_TEXT);
		setLeftMarginR(stv, i(18));
		stv.setText("退货单编号：" + to.from_order_sn);
		addView(olayout, stv, -2, -2);

		TextView jtv = new TextView(getContext());
		ts(jtv, SIZE_TEXT_SMALL);
		tc(jtv, COLOR_TEXT);
		setLeftAlign(stv, jtv);
		setBelow(stv, jtv);
		setTopMarginR(jtv, i(24));
		jtv.setText("创建时间    ：" + to.time);
		addView(olayout, jtv, -2, -2);

		TextView ctv = new TextView(getContext());
		ts(ctv, SIZE_TEXT_SMALL);
		tc(ctv, COLOR_TEXT);
		setLeftAlign(stv, ctv);
		setBelow(jtv, ctv);
		setTopMarginR(ctv, i(24));
		ctv.setText("退货数量    ：" + to.count);
		addView(olayout, ctv, -2, -2);

		// The fallback text is written into the order object itself, so the field stays filled
		// when this view is rebuilt or the object is read elsewhere.
		if (TextUtils.isEmpty(to.desc)) {
			to.desc = "无";
		}
		TextView rtv = new TextView(getContext());
		ts(rtv, SIZE_TEXT_SMALL);
		tc(rtv, COLOR_TEXT);
		setLeftAlign(stv, rtv);
		setBelow(ctv, rtv);
		setTopMarginR(rtv, i(24));
		rtv.setText("退货原因    ：" + to.desc);
		addView(olayout, rtv, -2, -2);

	}

}
