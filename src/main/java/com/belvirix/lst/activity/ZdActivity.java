package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.hj.android.labrary.data.DataLinstener;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.utils.LOG;

import com.alipay.sdk.app.PayTask;
import com.android.silin.AppContext;
import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.data.PayData;
import com.android.silin.data.DataManager;
import com.android.silin.data.zd.ParserPayInfo;
import com.android.silin.data.zd.TOPayInfo;
import com.belvirix.lst.adapter.SingleAdapter;
import com.lanrilor.activity.ZDevActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Constants;

import java.net.URLEncoder;

/**
 * Base of the screens that pay: shop orders (onPay) and repair orders (RepairOrderPay calls
 * onWXPayNew / ALPAY_NEW itself). Every payment ends in onPaySucceed, onPayCancel or a failure
 * toast, and then always in onPayFinished.
 * WeChat answers through the app's WXPayEntryActivity, which sets AppContext.wxpay_code (0 paid,
 * -2 cancelled, -1 no result); it is read when this screen resumes. Alipay answers on the thread
 * that paid, and the answer is handed to the main thread through handler.
 */
public abstract class ZdActivity extends ZDevActivity {

	/**
	 * Main-looper handler, created when first needed.
	 */
	public Handler handler;

	// pay_id / type of the shop: 1 支付宝, 2 微信支付
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WX = 2;

	/**
	 * Set while a WeChat payment is out; onResume then reads its answer.
	 */
	private boolean isWXPaying = false;

	/**
	 * Pays a shop order that already exists: asks the shop for its pay info (qt=pay_info) and then
	 * pays it. WeChat is offered only when Constant.hasWXPay is set, as on the order screen;
	 * otherwise Alipay is used.
	 */
	public void onPay(final String order_id) {
		if (Constant.hasWXPay) {
			String[] types = {"支付宝", "微信支付"};
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(new SingleAdapter(this, types), -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// which indexes types, so 0 (支付宝) is type 1 and 1 (微信支付) type 2.
									requestPayInfo(order_id, which + 1);
								}
							}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			requestPayInfo(order_id, PAY_ALIPAY);
		}
	}

	private void requestPayInfo(final String order_id, final int type) {
		DataManager.get().request(DataManager.URL_ZD_QT, false, false, 0, new ParserPayInfo(),
				DataManager.getOrderPayInfoParams(order_id, type), true, new DataLinstener() {
					@Override
					public void onFail(DataResult dataResult) {
						if (!TextUtils.isEmpty(dataResult.error_desc)) {
							toast(dataResult.error_desc);
						} else {
							toast("获取支付信息失败，请重试！");
						}
					}

					@Override
					public void onCompleted(DataResult dataResult) {
						TOPayInfo to = (TOPayInfo) dataResult.to;
						// Both channels need the server's sign; a reply without one has no pay
						// info.
						if (to == null || TextUtils.isEmpty(to.sign)) {
							onFail(dataResult);
						} else {
							to.pay_id = type;
							to.oid = order_id;
							onPay(to);
						}
					}
				});
	}

	/**
	 * Pays with the shop's pay info: pay_id 2 is WeChat, anything else Alipay.
	 */
	public void onPay(TOPayInfo to) {
		if (to.pay_id == PAY_WX) {
			PayData data = new PayData();
			data.setAppid(Constants.APP_ID);
			data.setPartnerid(to.partnerid);
			data.setPrepayid(to.prepayid);
			data.setNoncestr(to.noncestr);
			data.setTimestamp(to.timestamp);
			// Fixed value of the WeChat app pay, as in Result.packageValue.
			data.setPackageValue("Sign=WXPay");
			data.setSign(to.sign);
			onWXPayNew(data);
		} else {
			final PayData.AlpayData data = new PayData.AlpayData();
			data.setOut_trade_no(to.order_no);
			data.setSubject(to.subject);
			data.setBody(to.body);
			data.setTotal_fee(to.price);
			data.setNotify_url(to.url);
			data.setSign(to.sign);
			// ALPAY_NEW waits for Alipay, so it runs off the main thread.
			new Thread() {
				public void run() {
					ALPAY_NEW(data);
				}
			}.start();
		}
	}

	/**
	 * Sends the pay request to WeChat; the answer is read in onResume.
	 */
	public void onWXPayNew(PayData data) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		if (!api.isWXAppInstalled()) {
			toast("您还没有安装微信，无法使用微信支付！");
			onPayCancel();
			onPayFinished();
			return;
		}
		PayReq req = new PayReq();
		req.appId = data.getAppid();
		req.partnerId = data.getPartnerid();
		req.prepayId = data.getPrepayid();
		req.nonceStr = data.getNoncestr();
		req.timeStamp = data.getTimestamp();
		req.packageValue = data.getPackageValue();
		req.sign = data.getSign();
		// -1 until WXPayEntryActivity reports this payment.
		AppContext.wxpay_code = -1;
		isWXPaying = api.sendReq(req);
		if (!isWXPaying) {
			toast("支付失败！");
			onPayFinished();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isWXPaying) {
			isWXPaying = false;
			int code = AppContext.wxpay_code;
			LOG.t7("微信支付结果：" + code);
			if (code == 0) {
				onPaySucceed();
			} else if (code == -2) {
				onPayCancel();
			} else {
				toast("支付失败！");
			}
			onPayFinished();
		}
	}

	/**
	 * Pays with Alipay. It waits for Alipay's answer, so callers run it off the main thread; the
	 * answer is handled on the main thread.
	 */
	public void ALPAY_NEW(PayData.AlpayData data) {
		// The server's signed order text is used as it is; without one it is built from the fields.
		String content = data.getOrder_content();
		if (TextUtils.isEmpty(content)) {
			content = getOrderInfo(data);
		}
		String sign = data.getSign();
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
		}
		String signType = TextUtils.isEmpty(data.getSign_type()) ? "RSA" : data.getSign_type();
		String payInfo = content + "&sign=\"" + sign + "\"&sign_type=\"" + signType + "\"";
		final String result = new PayTask(this).pay(payInfo, true);
		LOG.t7("支付宝支付结果：" + result);
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				onAlipayResult(result);
			}
		});
	}

	/**
	 * Alipay order text: key="value" pairs joined by &, empty fields left out.
	 */
	private String getOrderInfo(PayData.AlpayData data) {
		String[][] fields = {
				{"partner", data.getPartner()},
				{"seller_id", data.getSeller_id()},
				{"out_trade_no", data.getOut_trade_no()},
				{"subject", data.getSubject()},
				{"body", data.getBody()},
				{"total_fee", data.getTotal_fee()},
				{"notify_url", data.getNotify_url()},
				{"service", data.getService()},
				{"payment_type", data.getPayment_type()},
				{"_input_charset", data.get_input_charset()},
				{"it_b_pay", data.getIt_b_pay()}};
		StringBuilder sb = new StringBuilder();
		for (String[] f : fields) {
			if (!TextUtils.isEmpty(f[1])) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(f[0]).append("=\"").append(f[1]).append("\"");
			}
		}
		return sb.toString();
	}

	/**
	 * Alipay answers "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000 still being
	 * confirmed, 6001 cancelled, anything else failed.
	 */
	private void onAlipayResult(String result) {
		String status = null;
		int s = result == null ? -1 : result.indexOf("resultStatus={");
		if (s >= 0) {
			s += "resultStatus={".length();
			int e = result.indexOf("}", s);
			if (e > s) {
				status = result.substring(s, e);
			}
		}
		if ("9000".equals(status)) {
			onPaySucceed();
		} else if ("6001".equals(status)) {
			onPayCancel();
		} else if ("8000".equals(status)) {
			toast("支付结果确认中");
		} else {
			toast("支付失败！");
		}
		onPayFinished();
	}

	public void onPaySucceed() {
		toast("支付成功！");
	}

	public void onPayCancel() {
		toast("支付已取消");
	}

	/**
	 * Called after every payment, whatever its answer.
	 */
	public void onPayFinished() {
	}
}
