/*
 * Each resume shows a loading view and requests the order named by the static orderNo, which has
 * to be set before the screen resumes. When parseOrder accepts the answer, every row is rebuilt
 * from it in a vertical layout inside a scroll view; otherwise the server's message or a default
 * text is shown as a toast.
 */
package com.android.silin.help;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;

import java.text.DecimalFormat;

/**
 * The details of one help order, loaded by the static orderNo each time the screen resumes.
 */
public class OrderDetail extends BaseRelativeLayout {

	/** Set by HelpOrderDetailActivity before the view is built. */
	public static String orderNo;

	/**
	 * The vertical row container inside the scroll view, emptied and filled again by showOrder.
	 */
	private LinearLayout clayout;

	public OrderDetail(Context context) {
		super(context);
		setBackgroundColor(COLOR_BG_GRAY);
		ScrollView scrollView = new ScrollView(getContext());
		addView(this, scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		scrollView.addView(clayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * GET url_help_order/order/{orderNo}; the answer's "order" object fills the rows.
	 */
	@Override
	public void onResume() {
		showLoadingView();
		String url = Constant.url_help_order + "/order/" + orderNo;
		DataManager.get().requestNewGet(url, true, new Parser_Oder(), new DataLinstener() {
			@Override
			public void onCompleted(DataResult dataResult) {
				hideLoadingView();
				TO_Help to = (TO_Help) dataResult.to;
				// A non-null answer that parseOrder rejects counts as a failure, the same as a
				// failed request.
				if (to != null && to.parseOrder()) {
					showOrder(to);
				} else {
					toast("获取订单详情失败！");
				}
			}

			@Override
			public void onFail(DataResult dataResult) {
				hideLoadingView();
				toast(isEmpty(dataResult.message) ? "获取订单详情失败！" : dataResult.message);
			}
		});
	}

	private void showOrder(TO_Help to) {
		// Emptying the rows first keeps each resume from adding a second set.
		clayout.removeAllViews();
		createHighLine(clayout);
		addRow("订单名称", to.orderName);
		addRow("订单编号", to.orderNo);
		// The "#0.00" pattern always shows two decimals and at least one integer digit, so 5
		// becomes 5.00 and 0.5 becomes 0.50.
		addRow("订单金额", "¥ " + new DecimalFormat("#0.00").format(to.amount));
		String status = to.paidStatusText;
		// The server's status text wins; a default based on isPayed is used only when it is
		// missing or empty.
		if (isEmpty(status)) {
			status = to.isPayed() ? "已付款" : "待付款";
		}
		addRow("订单状态", status);
		// A paid order shows how it was paid; an unpaid one shows its payment deadline instead.
		if (to.isPayed()) {
			addRow("支付方式", getPayName(to.paidType));
		} else {
			addRow("支付期限", to.payExpire);
		}
		addRow("下单时间", to.gmtCreate);
		addRow("联系电话", to.mobile);
		addRow("订单描述", to.description);
	}

	private void addRow(String name, String value) {
		// The second view that createItem returns is taken as the value text, and it is filled
		// with the value afterwards.
		TextView text = (TextView) createItem(clayout, name, "", null)[1];
		text.setText(value == null ? "" : value);
		createShortLine(clayout);
	}

	private static String getPayName(String payType) {
		if ("ALIPAY".equals(payType)) {
			return "支付宝支付";
		} else if ("WXPAY".equals(payType)) {
			return "微信支付";
		}
		// Unknown pay types are shown as they arrive, and a null one ends up as an empty row
		// through addRow.
		return payType;
	}
}
