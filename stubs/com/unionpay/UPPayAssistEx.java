// Stand-in for the UnionPay payment plugin entry (com.unionpay.UPPayAssistEx). There is no UnionPay here
// and billing answers unpaid: startPay starts the stand-in plugin screen com.unionpay.uppay.PayActivity for
// a result; it finishes at once with RESULT_OK and extra "pay_result" = "cancel", which reaches the calling
// activity's onActivityResult as the real plugin's answer does. The stand-in plugin is always present, so
// startPay never answers -1.
// Test hooks (only a test's own call changes the answer):
//   UPPayAssistEx.setPayResultForTest(String payResult)   ("success", "fail" or "cancel")
//   UPPayAssistEx.getLastTnForTest() -> String (the last trade number passed to startPay, or null)
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	private static String payResult = "cancel";
	private static String lastTn;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		lastTn = tn;
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_PAY_RESULT, payResult);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) {
		// Installs nothing and always answers true, unlike the real call, which installs the
		// plugin.
		return true;
	}

	public static void setPayResultForTest(String result) {
		payResult = result;
	}

	public static String getLastTnForTest() {
		return lastTn;
	}
}
