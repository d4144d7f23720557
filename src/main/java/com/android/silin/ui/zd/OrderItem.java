/*
 * Renders one order as a list row: a header with the order status and totals, one row per
 * purchased item, and a bottom bar of action buttons. initViews builds the fixed frame once, and
 * setOrder refills it for each order by storing the order in to, rebuilding the goods rows and
 * choosing the buttons. Ordinary orders (type 0) show item count, subtotal and buttons picked by
 * status. Any other type shows the refund amount and hides the button bar. The button fields are
 * public, so outside code can reach whichever buttons the current status created.
 */
package com.android.silin.ui.zd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIConstants;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.AppContext;
import com.android.silin.data.zd.TOOrader;
import com.android.silin.data.zd.TOOraderItem;
import com.veldelor.single.R;

public class OrderItem extends BaseRelativeLayout {

	/**
	 * Vertical column holding every section in order: top gap strip, line, header, short line,
	 * goods list, button bar, line, bottom gap strip.
	 */
	LinearLayout clayout;
	int padding;
	public LinearLayout goodslayout;
	public RelativeLayout buttonsslayout;
	public TextView statusTv, countTv, moneyTv;

	/**
	 * Only the buttons for the current status are built on each setOrder; cbutton and pbutton are
	 * reset to null there, while the others keep their last instance.
	 */
	public TextView gbutton, cobutton, tbutton, cbutton, pbutton, dbutton;

	/**
	 * Order currently displayed; initGoods and initButtons read it, so setOrder must assign it
	 * before calling them.
	 */
	TOOrader to;

	/**
	 * Gray gap strip above the row; showTopLine toggles it.
	 */
	View topLine;

	public OrderItem(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		 padding = SIZE_PADDING;
		 setBackgroundColor(COLOR_BG);
		clayout = new LinearLayout(getContext());
		// The -1 and -2 sizes equal Android's MATCH_PARENT and WRAP_CONTENT values, so this column
		// spans the full width and wraps its height.
		addView(this, clayout, -1, -2);
		setVertical(clayout);

		topLine = new View(getContext());
		topLine.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
		addView(clayout, topLine, -1, UIConstants.SIZE_PADDING);
		createLine(clayout);
		RelativeLayout tlayot = new RelativeLayout(getContext());
		addView(clayout, tlayot, -1, i(120));
		tlayot.setPadding(padding, 0, padding, 0);
		statusTv = new TextView(getContext());
		ts(statusTv, SIZE_TEXT);
		tc(statusTv, COLOR_MAIN);
		setRightAlignParentR(statusTv);
		setCenterVerticalR(statusTv);
		addView(tlayot, statusTv, -2, -2);

		
		countTv = new TextView(getContext());
		ts(countTv, SIZE_TEXT_SMALL);
		tc(countTv, COLOR_TEXT);
		setCenterVerticalR(countTv);
		addView(tlayot, countTv, -2, -2);
		
		moneyTv = new TextView(getContext());
		ts(moneyTv, SIZE_TEXT);
		tc(moneyTv, COLOR_TEXT_DEEP);
		// Placed to the right of countTv so the amount directly follows its label.
		setRight(countTv, moneyTv);
		setCenterVerticalR(moneyTv);
		addView(tlayot, moneyTv, -2, -2);
		
		createShortLine(clayout);

		goodslayout = new LinearLayout(getContext());
		addView(clayout, goodslayout, -1, -2);
		setVertical(goodslayout);

		buttonsslayout = new RelativeLayout(getContext());
		buttonsslayout.setPadding(padding, 0, padding, 0);
		addView(clayout, buttonsslayout, -1, i(136));

		// Swallows clicks on the button bar so they do not reach the row
		buttonsslayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		createLine(clayout);
		View line = new View(getContext());
		line.setBackgroundColor(UIConstants.COLOR_BG_GRAY);
		addView(clayout, line, -1, UIConstants.SIZE_PADDING);
	}

	public void showTopLine(boolean visible) {
		setVisibility(topLine, visible);
	}

	public void setOrder(TOOrader order) {
		// Cleared first so that, for a status without pay and cancel buttons, these fields do not
		// keep the previous order's buttons.
		cbutton = null;
		pbutton = null;
		this.to = order;
		statusTv.setText("" + order.getStatusStr());
		initGoods();
		// Type 0 is an ordinary order; every other type is shown as a refund, using goods_amount
		// instead of the formatted subtotal and no buttons.
		if (order.type == 0) {
			countTv.setText("共"+order.count+"件商品    金额：");
			moneyTv.setText(""+order.formated_subtotal);
			initButtons();
			
		} else {
			countTv.setText("申请退款金额：");
			moneyTv.setText(""+order.goods_amount);
			hide(buttonsslayout);
		}
	}

	private void initButtons() {
		show(buttonsslayout);
		// Views from any earlier order are dropped, and the divider is then added again as the
		// bar's first child.
		buttonsslayout.removeAllViews();
		View line = new View(getContext());
		line.setBackgroundColor(COLOR_LINE_DEEP);
		addView(buttonsslayout, line, -1, 1);
		show(buttonsslayout);
		// Status 0 gives pay and cancel, 2 gives confirm receipt, 3 gives review and return, 4, 5
		// and 8 give delete.
		switch (to.status) {
		case 0:
			initPayButton();
			break;
		case 2:
			initGetButton();
			break;
		case 3:
			initCommentButton();
			break;
		case 4:
		case 5:
		case 8:
			initDeleleButton();
			break;
		// Any other status leaves only the divider in the bar, so the whole bar is hidden.
		default:
			hide(buttonsslayout);
			break;
		}
	}

	private void initGetButton() {
		gbutton = createButton("确定收货");
		gbutton.setTextColor(COLOR_TEXT);
		gbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
		addView(buttonsslayout, gbutton, i(240), i(90));
		gbutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(gbutton);
		setRightAlignParentR(gbutton);
	}

	

	private void initCommentButton() {
		cobutton = createButton("立即评价");
		cobutton.setTextColor(COLOR_TEXT);
		cobutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
		addView(buttonsslayout, cobutton, i(240), i(90));
		cobutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(cobutton);
		setRightAlignParentR(cobutton);

		tbutton = createButton("申请退货");
		addView(buttonsslayout, tbutton, i(240), i(90));
		tbutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(tbutton);
		// The return button is placed left of the review button, with a right margin of one
		// padding between them.
		setLeft(cobutton, tbutton);
		setRightMarginR(tbutton, padding);
		tbutton.setTextColor(COLOR_TEXT);
		tbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
	}

	private void initDeleleButton() {
		dbutton = createButton("删除订单");
		dbutton.setTextColor(COLOR_TEXT);
		dbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
		addView(buttonsslayout, dbutton, i(240), i(90));
		dbutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(dbutton);
		setRightAlignParentR(dbutton);
		
	}

	private void initPayButton() {
		pbutton = createButton("立即付款");
		pbutton.setTextColor(COLOR_TEXT);
		pbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
		addView(buttonsslayout, pbutton, i(240), i(90));
		pbutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(pbutton);
		setRightAlignParentR(pbutton);

		cbutton = createButton("取消订单");
		addView(buttonsslayout, cbutton, i(240), i(90));
		cbutton.setTextSize(SIZE_TEXT);
		setCenterVerticalR(cbutton);
		// Same layout as the review pair: cancel sits left of pay, separated by one padding.
		setLeft(pbutton, cbutton);
		setRightMarginR(cbutton, padding);
		cbutton.setTextColor(COLOR_TEXT);
		cbutton.setBackgroundDrawable(UIUtil.createSelector(R.drawable.labrary_solid_bg_stroke_linedeep_corners2,
				R.drawable.labrary_solid_bgpressed_stroke_linedeep_corners));
	}

	private void initGoods() {
		// Rows from the previous order are removed so reused views do not pile up items; a null
		// goods_list leaves the section empty.
		goodslayout.removeAllViews();
		if (to.goods_list != null) {
			for (int i = 0; i < to.goods_list.size(); i++) {
				initGoodsItem(i);
				// Separators go only between rows: with three items, lines follow indices 0 and 1,
				// giving two.
				if (i != to.goods_list.size() - 1) {
					createShortLine(goodslayout);
				}
			}
		}
	}

	private void initGoodsItem(int i) {
		final TOOraderItem item = to.goods_list.get(i);
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(COLOR_BG);
		layout.setPadding(padding, padding, padding, padding);
		addView(goodslayout, layout, -1, -2);
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);

		// Thumbnail is square, with the same value for width and height.
		int iw = i(176);
		addView(layout, image, iw, iw);

		final TextView stext = new TextView(getContext());
		stext.setTextSize(SIZE_TEXT_SMALL);
		tc(stext,UIUtil.getColor(255, 139, 0));
		setRightAlignParentR(stext);
		addView(layout, stext, -2, -2);
		
		
		TextView name = new TextView(getContext());
		setLeftMarginR(name, padding);
		setRightMarginR(name, padding);
		setRight(image, name);
		// The name fills the space between the image on its left and the status text on its right.
		setLeft(stext, name);
		addView(layout, name, -1, -2);
		name.setTextSize(SIZE_TEXT_SMALL);
		name.setTextColor(COLOR_TEXT);
		name.setLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setLineSpacing(0, 1.1f);

		final TextView shuxing = new TextView(getContext());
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
		// The multiplication sign is drawn at two thirds of the small text size, e.g. a small size
		// of 12 gives 8.
		chenghao.setTextSize(SIZE_TEXT_SMALL * 2.0f / 3.0f);
		chenghao.setTextColor(COLOR_TEXT_DEEP);
		setBottomMarginR(chenghao, i(3));
		setBottomAlign(count, chenghao);
		setLeft(count, chenghao);

		AppContext.loadImage(item.small, image);
		// String concatenation turns a null field into the text null rather than throwing.
		name.setText("" + item.name);
		
		price.setText("" + item.formated_shop_price);
		count.setText("" + item.goods_number);

		
		// When an attribute line is present the name shrinks to one line so both fit beside the
		// image; otherwise the name may use two lines.
		if(!TextUtils.isEmpty(item.shuxing)){
			shuxing.setText(item.shuxing);
			show(shuxing);
			name.setLines(1);
		}else{
			hide(shuxing);
			name.setLines(2);
		}
		
		// Without a status description stext keeps no text, since a new view is built for each
		// row.
		if(!TextUtils.isEmpty(item.status_desc)){
			stext.setText(item.status_desc);
		}
	}
}
