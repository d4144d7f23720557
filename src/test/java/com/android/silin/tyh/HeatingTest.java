/*
 * Tests of the heating-fee flow, built on BillTestSupport's UnionPay helper, which returns the
 * trade number the app obtained. GN_Activity takes a user code and opens HB_BillActivity with that
 * code's bills; a row opens HB_BillDetailsActivity, whose 支付 creates a trade in the backend.
 * GN_Detail_Activity reads the static GN_UI.to, so tests fill it with unpaid before building the
 * screen. The backend's heatingBills and trades tables hold the outcome that the assertions check.
 */
package com.android.silin.tyh;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.silin.index.IndexActivity;
import com.belvirix.lst.activity.BillTestSupport;
import com.belvirix.lst.activity.HB_BillActivity;
import com.belvirix.lst.activity.HB_BillDetailsActivity;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HeatingTest extends BillTestSupport {

	/**
	 * 供暖费: the user's codes are offered, 下一步 opens that code's bills, and a row's 支付 asks for the
	 * heating fee's trade number; UnionPay answers cancelled and the bill stays unpaid.
	 */
	@Test
	public void heatingCodeBillsAndPay() {
		IndexActivity index = home("13800000001", "h-lake-1");
		click(index, "供暖费");
		GN_Activity g = started(index, GN_Activity.class);
		// Waits for the saved codes to load before the field is opened to pick one.
		assertTrue(waitFor(() -> g.ui.list != null));
		g.ui.edit.performClick();
		click(g, "GN1001");
		click(g, "下一步");
		assertTrue(waitFor(() -> shadowOf(g).peekNextStartedActivity() != null));
		HB_BillActivity bills = started(g, HB_BillActivity.class);
		// The chosen code is stored under a key that combines community guid and user guid.
		assertEquals("GN1001", PreferenceUtil.get().getString("KEY_GONGNUAN_NO_c-lake_u-owner", null));
		assertEquals(View.GONE, bills.findViewById(R.id.lin_classificationTabId).getVisibility());
		ListView list = bills.findViewById(R.id.committee_list);
		assertEquals(2, rows(list));
		assertTrue(says(row(list, 0), "2024-2025采暖季供暖费") && says(row(list, 0), "未支付"));
		assertTrue("no loading block over the filled list", !shows(bills, "正在加载"));

		list.performItemClick(row(list, 0), 0, 0);
		HB_BillDetailsActivity d = started(bills, HB_BillDetailsActivity.class);
		assertTrue(waitFor(() -> shows(d, "翠湖苑热力公司") && shows(d, "￥ 2160.00")));
		click(d, "支付");
		String tn = payThroughUnionPay(d);
		assertTrue(toastSays("支付已取消"));
		JsonObject trade = backend.find("trades", "tn", tn);
		assertEquals("heating", trade.get("kind").getAsString());
		assertEquals("GN1001", trade.get("of").getAsString());
		// After the cancel the bill keeps status 0.
		assertEquals("0", backend.find("heatingBills", "id", "gn-1").get("status").getAsString());

		// Once the bill is paid, the detail screen's broadcast has the list load it again from the server.
		backend.find("heatingBills", "id", "gn-1").addProperty("status", "1");
		// The action string has to match the list's receiver exactly for the reload to happen.
		d.sendBroadcast(new Intent("isPayedSuccess place fresh data!"));
		assertTrue(waitFor(() -> says(row(list, 0), "2024-2025采暖季供暖费") && says(row(list, 0), "已支付")));
	}

	/** The heating pay screen (started by intent) gets its trade number; UnionPay answers cancelled. */
	@Test
	public void heatingPayScreenCancelled() {
		signIn("13800000001", "h-lake-1");
		// GN_UI.to is static and read when the activity is built, so it is set first.
		GN_UI.to = unpaid("GN1001");
		GN_Detail_Activity d = Robolectric.buildActivity(GN_Detail_Activity.class).setup().get();
		assertTrue(shows(d, "¥ 2160.00") && shows(d, "GN1001"));
		click(d, "支付");
		String tn = payThroughUnionPay(d);
		assertTrue(toastSays("支付已取消"));
		// A totalPayment of "2160" is displayed and sent as "2160.00".
		assertEquals("2160.00", backend.find("trades", "tn", tn).get("amount").getAsString());
		assertEquals("UNPAID", GN_UI.to.status);
		assertTrue(shows(d, "¥ 2160.00"));
	}

	/** No code, an unknown code, and paying when nothing is owed are refused with the reason. */
	@Test
	public void heatingRefusals() {
		IndexActivity index = home("13800000001", "h-lake-1");
		click(index, "供暖费");
		GN_Activity g = started(index, GN_Activity.class);
		// Whitespace alone counts as no code.
		g.ui.edit.setText("   ");
		click(g, "下一步");
		assertTrue(waitFor(() -> toastSays("请输入用户编号！")));
		g.ui.edit.setText("GN9999");
		click(g, "下一步");
		assertTrue(waitFor(() -> toastSays("用户编号不存在")));
		assertNull(shadowOf(g).getNextStartedActivity());

		// With gn-1 paid, nothing is owed for GN1001, though GN_UI.to still says UNPAID; the
		// refusal comes from the backend, and no trade is created.
		backend.find("heatingBills", "id", "gn-1").addProperty("status", "1");
		GN_UI.to = unpaid("GN1001");
		GN_Detail_Activity d = Robolectric.buildActivity(GN_Detail_Activity.class).setup().get();
		click(d, "支付");
		assertTrue(waitFor(() -> toastSays("没有待缴的供暖费")));
		assertEquals(0, backend.table("trades").size());
	}

	static TO_GN unpaid(String code) {
		TO_GN to = new TO_GN();
		to.userCode = code;
		to.status = "UNPAID";
		to.totalPayment = "2160";
		to.heatingUnits = "翠湖苑热力公司";
		return to;
	}
}
