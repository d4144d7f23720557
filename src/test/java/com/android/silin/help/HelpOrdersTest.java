package com.android.silin.help;

import android.content.Intent;
import android.widget.ListView;

import com.android.silin.HouseTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The help orders (Help_OrderListActivity, which nothing in the app starts, so by its intent) and an
 * order's detail (HelpOrderDetailActivity with OrderDetail).
 */
public class HelpOrdersTest extends HouseTestBase {

	static Help_OrderListActivity list() {
		// Built with an explicit intent, since no screen of the app starts this activity.
		return Robolectric.buildActivity(Help_OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Help_OrderListActivity.class)).setup().get();
	}

	static void open(Help_OrderListActivity a, int tab) {
		// One list per tab: 0 holds unpaid orders, 1 paid ones.
		ListView lv = a.listMap_h.get(tab).committee_list;
		// Clicks the view of the tab's first order at position 0.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
	}

	/** Unpaid and paid orders in their tabs; an order opens its detail. */
	@Test
	public void listsOrdersAndShowsDetail() {
		signIn("13800000001", "h-101");
		Help_OrderListActivity a = list();
		assertTrue(shows(a, "订单列表"));
		assertTrue(waitFor(() -> a.adaperMap_h.get(0).list.size() == 1 && shows(a, "空调清洗")));
		assertTrue(shows(a, "120.00") && shows(a, "挂机两台") && !shows(a, "家政保洁"));
		open(a, 0);
		HelpOrderDetailActivity unpaid = started(a, HelpOrderDetailActivity.class);
		assertTrue(shows(unpaid, "订单详情"));
		assertTrue(waitFor(() -> shows(unpaid, "H2024050101")));
		assertTrue(shows(unpaid, "空调清洗") && shows(unpaid, "¥ 120.00") && shows(unpaid, "待付款"));
		assertTrue(shows(unpaid, "支付期限") && shows(unpaid, "2024-05-08 10:00:00") && shows(unpaid, "13800000001"));

		tap(a, "已付款");
		assertTrue(waitFor(() -> a.adaperMap_h.get(1).list.size() == 1 && shows(a, "家政保洁")));
		open(a, 1);
		HelpOrderDetailActivity paid = started(a, HelpOrderDetailActivity.class);
		assertTrue(waitFor(() -> shows(paid, "H2024042002")));
		// A paid order shows how it was paid and has no payment deadline.
		assertTrue(shows(paid, "已付款") && shows(paid, "微信支付") && shows(paid, "¥ 90.50") && !shows(paid, "支付期限"));
	}

	/** An order the server doesn't know: the detail says so and stays empty. */
	@Test
	public void unknownOrderDetailFails() {
		signIn("13800000001", "h-101");
		// A static set before building, since the activity is built without an intent.
		HelpOrderDetailActivity.orderNo = "H-NONE";
		HelpOrderDetailActivity d = Robolectric.buildActivity(HelpOrderDetailActivity.class).setup().get();
		assertTrue(toasted("订单不存在"));
		assertTrue(!shows(d, "订单编号"));
	}
}
