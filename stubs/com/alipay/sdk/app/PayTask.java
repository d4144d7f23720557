// Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask). There is no Alipay here and billing
// answers unpaid: pay() returns resultStatus 6001 (cancelled by the user) at once.
// Test hook (only a test's own call changes the answer):
//   PayTask.setResultStatusForTest(String status)   ("9000" = paid, "4000" = failed, "6001" = cancelled)
//   PayTask.getLastOrderInfoForTest() -> String (the last order string passed to pay, or null)
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String resultStatus = "6001";
	private static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * isShowPayLoading is ignored; the SDK shows a loading view when true.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		String status = resultStatus;
		String memo;
		String result = "";
		if ("9000".equals(status)) {
			memo = "支付成功";
			result = orderInfo;
		} else if ("6001".equals(status)) {
			memo = "用户取消";
		} else {
			memo = "支付失败";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	public static String getLastOrderInfoForTest() {
		return lastOrderInfo;
	}
}
