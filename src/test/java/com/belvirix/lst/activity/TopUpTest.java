/*
 * Checks the bill top-up web pages. The water page, opened from the home grid, passes an uppay
 * link to UnionPay; the trade is recorded, the cancelled payment is reported to the server and the
 * page closes. Each tile of the easy-pay screen opens its own page with the user's uid appended.
 */
package com.belvirix.lst.activity;

import android.webkit.WebView;

import com.android.silin.index.IndexActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.Base64;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopUpTest extends BillTestSupport {

	/**
	 * 水费 on the home grid opens the water page; its uppay link hands the trade to UnionPay, which
	 * answers cancelled, and the server is told of the start and the outcome.
	 */
	@Test
	public void homeWaterTopUpCancelled() throws Exception {
		IndexActivity index = home("13800000001", "h-101");
		click(index, "水费");
		P_PayWebActivity p = started(index, P_PayWebActivity.class);
		WebView web = p.webView;
		// The water URL gets the signed-in user's uid as its query, 2001 for this owner.
		assertEquals(P_PayWebActivity.URL_WATER + "?uid=2001", shadowOf(web).getLastLoadedUrl());
		assertTrue(shows(p, "水费"));

		// The paydata is the comma-separated tn, resultURL and usetestmode, Base64-encoded and
		// then URL-encoded.
		String result = "http://127.0.0.1:" + Backend.PORT + "/uppay/result?code=";
		String data = "tn=201811051234567890123,resultURL=" + result + ",usetestmode=false";
		String link = "uppay://uppayservice/?style=token&paydata="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(data.getBytes("UTF-8")), "UTF-8");
		// The link is passed straight to the web view client, as though the page had navigated to
		// it. The client must catch it and record the trade.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertTrue(waitFor(() -> backend.find("lifePayments", "tn", "201811051234567890123") != null));
		assertEquals("201811051234567890123", payThroughUnionPay(p));
		assertTrue(toastSays("取消支付！"));
		assertTrue(waitFor(() -> "3".equals(backend.find("lifePayments", "tn", "201811051234567890123").get("status").getAsString())));
		JsonObject pay = backend.find("lifePayments", "tn", "201811051234567890123");
		assertEquals("1", pay.get("type").getAsString());
		assertEquals("u-owner", pay.get("user_guid").getAsString());
		// For the cancelled outcome the server keeps status 3 and the result URL with code -1.
		assertEquals(result + "-1", pay.get("returnUrl").getAsString());
		assertTrue(p.isFinishing());
	}

	/** 便民缴费's four tiles open the top-up page of their kind. */
	@Test
	public void easyPayTilesOpenTheirPages() {
		H_EasyPayActivity e = Robolectric.buildActivity(H_EasyPayActivity.class).setup().get();
		String[][] tiles = { { "话费充值", P_PayWebActivity.URL_PHONE }, { "电费", P_PayWebActivity.URL_ELECTRIC },
				{ "煤气费", P_PayWebActivity.URL_GAS }, { "水费", P_PayWebActivity.URL_WATER } };
		// Each tile is tapped in turn on the same easy-pay screen.
		for (String[] tile : tiles) {
			click(e, tile[0]);
			P_PayWebActivity p = started(e, P_PayWebActivity.class);
			assertTrue(tile[0], shadowOf(p.webView).getLastLoadedUrl().startsWith(tile[1] + "?uid="));
		}
	}
}
