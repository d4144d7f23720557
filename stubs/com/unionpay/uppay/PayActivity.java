// Stand-in for the UnionPay payment plugin screen (com.unionpay.uppay.PayActivity): shows nothing and
// finishes at once with RESULT_OK and the answer UPPayAssistEx gave it under "pay_result".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	public static final String EXTRA_PAY_RESULT = "pay_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(EXTRA_PAY_RESULT, getIntent().getStringExtra(EXTRA_PAY_RESULT));
		setResult(RESULT_OK, data);
		finish();
	}
}
