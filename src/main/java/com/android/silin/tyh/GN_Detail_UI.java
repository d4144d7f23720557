/*
 * Shows the heating bill held in the shared GN_UI.to object, with a pay button that appears only
 * when the bill's status is UNPAID. pay asks the server for an order number (tn), and onPay passes
 * it to UPPayAssistEx.startPay. onActivityResult reads the pay_result extra; on success it marks
 * the shared bill PAID and redraws the status row. If the payment plugin had to be installed
 * first, isWating makes onResume start the payment again with the saved tn. isPaying stops a
 * second order request from starting while one is still pending.
 */
package com.android.silin.tyh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.ui.BaseRelativeLayout;
import cc.hj.android.labrary.ui.UIUtil;

import com.android.silin.Constant;
import com.android.silin.data.DataManager;
import com.android.silin.java_new.Parser_Java_new;
import com.android.silin.ui.view.TitleView;
import com.veldelor.single.R;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;

public class GN_Detail_UI extends BaseRelativeLayout {

	LinearLayout clayout;
	LinearLayout slayout;
	LinearLayout ilayout;
	RelativeLayout blayout;
	TextView button;
	/**
	 * Base padding unit; the status row's paddings are multiples of it.
	 */
	int p = SIZE_PADDING;
	/**
	 * True while an order request is pending; pay ignores taps until a callback clears it.
	 */
	boolean isPaying = false;
	/**
	 * Set once the plugin install has been started, and cleared by onResume after it retries the
	 * payment.
	 */
	boolean isWating = false;
	TextView tv_status;
	TextView tv_title;
	ImageView icon_status;
	
	/**
	 * Last order number received, kept so that onResume can retry startPay with it.
	 */
	String tn;

	public GN_Detail_UI(Context context) {
		super(context);
		init();
	}

	/**
	 * The scrolling content is built first. The bottom pay bar, with its button and divider, is
	 * created only here and only for UNPAID bills.
	 */
	private void init() {
		setBackgroundColor(COLOR_BG_GRAY);
		TitleView titleView = new TitleView(getContext());
		addView(this, titleView, -1, -2);
		titleView.setText("账单详情");

		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setBackgroundColor(COLOR_BG);
		setBelow(titleView, scrollView);
		addView(this, scrollView, -1, -2);

		clayout = new LinearLayout(getContext());
		setVertical(clayout);
		scrollView.addView(clayout, -1, -2);

		// 客户信息
		initTO();
		
		// 支付
		if (GN_UI.to.status!=null && GN_UI.to.status.equals("UNPAID")) {
			// A null status falls into the same branch as any other non-UNPAID status, so no pay
			// bar is built.
			blayout = new RelativeLayout(getContext());
			blayout.setBackgroundColor(COLOR_BG);
			setBottomAlignParentR(blayout);
			addView(this, blayout, -1, -2);
			button = createButton("支付");
			setRightAlignParentR(button);
			addView(blayout, button, i(360), SIZE_ITEM_SMALL_HIGHT);
			button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pay();
				}
			});
			
			View line = new View(getContext());
			line.setBackgroundColor(COLOR_LINE_DEEP);
			addView(blayout, line, -1, 1);
			
			setAbove(clayout, scrollView);
		}
	}
	
	/**
	 * The check icon and the amount text share one row; refreshStatus decides which of them is
	 * visible.
	 */
	private void initStatus() {
		slayout = new LinearLayout(getContext());
		addView(clayout, slayout, -1, -2);
		slayout.setGravity(Gravity.CENTER_VERTICAL);
		
		icon_status = new ImageView(getContext());
		addView(slayout, icon_status, i(120), i(120));
		icon_status.setImageResource(R.drawable.icon_duigou);
		hide(icon_status);
		setTopMarginL(icon_status, i(8));
		
		tv_status = new TextView(getContext());
		tc(tv_status, COLOR_TEXT_DEEP);
		// The amount is drawn at two and a half times the small text size.
		ts(tv_status, SIZE_TEXT_SMALL * 5.0f / 2.0f);
		addView(slayout, tv_status, -2, -2);
		tv_status.setPadding(p*2, p, p*2, p*2);
		
		refreshStatus();
	}

	/**
	 * Called once while the view is built and again after a successful payment. Any status other
	 * than UNPAID switches the row to the paid layout: the row is centred, the title and pay bar
	 * are hidden, and the check icon is shown.
	 */
	private void refreshStatus() {
		if (GN_UI.to.status!=null && GN_UI.to.status.equals("UNPAID")) {
			tv_status.setText("¥ " + toString(GN_UI.to.totalPayment));
			show(blayout);
		} else {
			hide(blayout);
			slayout.setGravity(Gravity.CENTER);
			tv_status.setText("已缴清");
			show(icon_status);
			hide(tv_title);
			// Integer arithmetic: with p = 15, the top and bottom padding is 15*5/2 = 37.
			tv_status.setPadding(p*2, p*5/2, 0, p*5/2);
		}
	}
	
	/**
	 * Builds the content top to bottom: title, status row, dividers, bill icon row with
	 * heatingUnits, more dividers, then one label/value row per field of GN_UI.to. Money fields go
	 * through toString so they show two decimals.
	 */
	private void initTO() {
		
		// 总金额
		tv_title = new TextView(getContext());
		tc(tv_title, COLOR_TEXT_DEEP);
		ts(tv_title, SIZE_TEXT_SMALL);
		addView(clayout, tv_title, -1, -2);
		setPadding(tv_title, p);
		tv_title.setText("账单金额");
		
		// 金额
		initStatus();
		
		// 分割线
		createLine(clayout);
		createLine(clayout);
		
		// 图标
		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setBackgroundColor(COLOR_BG);
		addView(clayout, tlayout, -1, i(167));
		tlayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView icon = new ImageView(getContext());
		addView(tlayout, icon, i(90), i(90));
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setBackgroundResource(R.drawable.icon_bill);
		setLeftMarginL(icon, SIZE_PADDING);
		setRightMarginL(icon, SIZE_PADDING * 3 / 2);

		TextView textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT_DEEP);
		addView(tlayout, textView, -2, -2);
		textView.setText("  " + GN_UI.to.heatingUnits);
		
		// 分割线
		createLine(clayout);
		
		createHighLine(clayout);
		
		createLine(clayout);
		
		// 客户信息
		ilayout = new LinearLayout(getContext());
		setVertical(ilayout);
		addView(clayout, ilayout, -1, -2);
		ilayout.setBackgroundColor(COLOR_BG);
		
		createItem("用户编号",  GN_UI.to.userCode);
		createShortLine(ilayout);
		createItem("地址", GN_UI.to.address);
		createShortLine(ilayout);
		createItem("姓名", GN_UI.to.name);
		createShortLine(ilayout);
		createItem("面积", GN_UI.to.area);
		createShortLine(ilayout);
		createItem("单价", "¥ "+toString(GN_UI.to.unitPrice));
		createShortLine(ilayout);
		createItem("当年应缴", "¥ "+toString(GN_UI.to.dueAnnualPayment));
		createShortLine(ilayout);
		createItem("当年已缴", "¥ "+toString(GN_UI.to.paidAnnualPayment));
		createShortLine(ilayout);
		createItem("滞纳金", "¥ "+toString(GN_UI.to.overduePayment));
		createShortLine(ilayout);
		createItem("旧欠款", "¥ "+toString(GN_UI.to.owedPayment));
		// An empty item leaves a blank row after the last field.
		createItem("", "");
	}
	
	/**
	 * Formats a numeric string to two decimals. For example, "12.5" becomes "12.50" and "3"
	 * becomes "3.00". A non-numeric or null input throws inside the try and is returned unchanged.
	 */
	private String toString(String s) {
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			double d = Double.parseDouble(s);
			s = df.format(d);
		} catch (Exception e) {	}
		return s;
	}
	
	/**
	 * Each row has a fixed-width light label and a darker value beside it. Rows are appended to
	 * ilayout, so ilayout must exist before this is called.
	 */
	private void createItem(String t1, String t2) {
		LinearLayout tlayout = new LinearLayout(getContext());
		tlayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(ilayout, tlayout, -1, -2);
		TextView textView = new TextView(getContext());
		ts(textView, SIZE_TEXT);
		tc(textView, COLOR_TEXT_LIGHT);
		addView(tlayout, textView, i(280), -2);
		setPadding(textView, p);
		textView.setText(t1);

		TextView textView_2 = new TextView(getContext());
		ts(textView_2, SIZE_TEXT);
		tc(textView_2, COLOR_TEXT);
		addView(tlayout, textView_2, -2, -2);
		textView_2.setText(t2);
	}
	
	// 支付
	private void pay() {
		// Taps that arrive while a request is pending do nothing.
		if (!isPaying) {
			isPaying = true;
			// Only the look changes to disabled; the click listener stays active, so the isPaying
			// flag is what actually blocks repeat taps.
			button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_BUTTON_UNABLE, COLOR_BUTTON_UNABLE));
			String url = Constant.url_community + "/v1/property/pay_heating_fee";
			url += "?community_guid=" + Constant.getCommunity_guid();
			url += "&user_guid=" + Constant.getUser_guid();
			url += "&user_code=" + GN_UI.to.userCode;
			// The parser is built with the key "tn", and a non-null to_json is passed to onPay as
			// the order number.
			DataManager.get().requestNewGet(url,Constant.getToken(),new Parser_Java_new("tn"),new DataLinstener() {
				@Override
				public void onCompleted(DataResult dataResult) {
					// A missing order number goes through the same path as a failed request, so
					// the user sees a toast and the flag is reset.
					if (dataResult.to_json == null) {
						onFail(dataResult);
					} else {
						onPay(dataResult.to_json);
						// The flag is cleared as soon as the payment screen has been started, but
						// the button stays grey until onActivityResult restores its colour.
						isPaying = false;
					}
				}

				@Override
				public void onFail(DataResult dataResult) {
					// The server's own message is shown when there is one; otherwise a generic
					// failure text is shown.
					if (dataResult.response_msg != null) {
						toast(dataResult.response_msg);
					} else {
						toast("获取订单信息失败！");
					}
					isPaying = false;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs when the screen returns after the plugin install was started. The payment is
		// retried once with the saved tn, and the flag is then cleared.
		if (isWating) {
			UPPayAssistEx.startPay((Activity) getContext(), null, null, tn, "00");
			isWating = false;
		}
	}

	private void onPay(String tn) {
		// The number is stored before starting so that onResume can reuse it if the plugin has to
		// be installed first.
		this.tn = tn;
		String tyep = "00";// "00" - 启动银联正式环境 "01" - 连接银联测试环境
		// A return value of -1 leads to installUPPayPlugin. A true result from that call sets
		// isWating so the payment restarts on the next resume.
		if (UPPayAssistEx.startPay((Activity) getContext(), null, null, tn, tyep) == -1) {
			boolean ir = UPPayAssistEx.installUPPayPlugin(getContext());
			if (ir) {
				toast("完成支付需要安装银联支付控件！");
				isWating = true;
			} else {
				toast("安装失败！");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data, nothing changes: isPaying keeps its value and the button stays grey.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			// A pay_result other than success, fail or cancel gives no toast, but the flag and the
			// button are still reset below.
			if (str.equalsIgnoreCase("success")) {
				toast("支付成功！");
				// Writing to the shared object lets refreshStatus, and any later reader of
				// GN_UI.to, see the bill as paid.
				GN_UI.to.status = "PAID";
				refreshStatus();
			} else if (str.equalsIgnoreCase("fail")) {
				toast("支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				toast("支付已取消");
			}
			isPaying = false;
			button.setBackgroundDrawable(UIUtil.createSelectorByColor(COLOR_MAIN_BLUE, COLOR_MAIN_BLUE_PRESSED));
		}
	}
}
