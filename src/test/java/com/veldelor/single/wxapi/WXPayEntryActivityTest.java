package com.veldelor.single.wxapi;

import android.app.Application;
import android.content.Intent;

import com.android.silin.AppContext;
import com.android.silin.AppTestBase;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer to a pay request, delivered as WeChat delivers it: by starting the app's WXPayEntryActivity. */
public class WXPayEntryActivityTest extends AppTestBase {

	Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		WXAPIFactory.setPayErrCodeForTest(-2);
	}

	/** A pay response sets the pay code and closes; opened without one, the code stays "no result". */
	@Test
	public void payResponseSetsTheCodeAndCloses() {
		WXAPIFactory.setPayErrCodeForTest(0);
		WXAPIFactory.createWXAPI(app, Constants.APP_ID).sendReq(new PayReq());
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent answer = shadowOf(app).getNextStartedActivity();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertEquals(0, AppContext.wxpay_code);
		assertTrue(entry.isFinishing());

		WXPayEntryActivity none = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
		assertEquals(-1, AppContext.wxpay_code);
		assertFalse(none.isFinishing());
	}
}
