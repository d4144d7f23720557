/*
 * Robolectric tests of the shop order list screen. They drive it through taps on its tabs, rows
 * and dialogs, wait for its asynchronous loads, and then assert on both the drawn views and the
 * rows of the test backend's shop tables. myOrders opens the screen from the My tab and waits for
 * its first page, row finds a drawn order row by text, and confirm taps a dialog button. Tab
 * indexes into listMap and adapterMap follow the tabs used here: 0 all, 1 unpaid, 2 to ship, 3
 * shipped, 4 returns.
 */
package com.belvirix.lst.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.silin.data.zd.TOOrader;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.zd.OrderItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends ShopTestSupport {

	/** My orders, as the My tab's 我的订单 opens it. */
	private ZdOrderListActivity myOrders() {
		owner();
		IndexActivity index = startIndex();
		tap(index, "我的");
		tap(index, "我的订单");
		ZdOrderListActivity a = started(index, ZdOrderListActivity.class);
		// Waits until tab 0 has loaded page one and holds at least one order, so callers read
		// adapterMap after the first load rather than before it.
		assertTrue(waitFor(() -> a.listMap.get(0).pn == 1 && !a.adapterMap.get(0).list.isEmpty()));
		return a;
	}

	/** The shown order row of tab that holds text. */
	private static OrderItem row(ZdOrderListActivity a, int tab, String text) {
		// Only children that the list has attached are scanned, so the row must be drawn on
		// screen; when none matches, an AssertionError names the text.
		ViewGroup list = a.listMap.get(tab).committee_list;
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof OrderItem && shows(v, text)) {
				return (OrderItem) v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void confirm(String button) {
		// Needs a dialog to have been shown; the button is found by its text in that dialog's
		// window.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	/**
	 * The shop's order tabs (all, unpaid, to ship, shipped) by the orders' states; receiving a shipped
	 * order moves it on; an order opens its detail.
	 */
	@Test
	public void tabsAndConfirmReceipt() {
		ZdOrderListActivity a = myOrders();
		assertTrue(shows(a, "商城订单"));
		String states = "";
		for (Object o : a.adapterMap.get(0).list) {
			states += ((TOOrader) o).status_desc + " ";
		}
		// Each status is followed by a space, so three orders give three labels and a trailing
		// space, in the order the adapter holds them.
		assertEquals("待评价 待收货 待发货 ", states);
		assertTrue(waitFor(() -> shows(a.listMap.get(0), "共3件商品    金额：") && shows(a.listMap.get(0), "￥108.50")));

		tap(a.slidingTabLayout, "待付款");
		// Waiting for a finished first page keeps the empty check below from passing before the
		// unpaid tab has loaded anything.
		assertTrue(waitFor(() -> a.listMap.get(1).pn == 1 && !a.listMap.get(1).isLoading));
		assertTrue(a.adapterMap.get(1).list.isEmpty());
		tap(a.slidingTabLayout, "待发货");
		assertTrue(waitFor(() -> a.adapterMap.get(2).list.size() == 1 && shows(a.listMap.get(2), "五常大米 10kg")));
		tap(a.slidingTabLayout, "待收货");
		assertTrue(waitFor(() -> a.adapterMap.get(3).list.size() == 1 && shows(a.listMap.get(3), "赣南脐橙")));

		row(a, 3, "赣南脐橙").gbutton.performClick();
		confirm("确定");
		assertTrue(toasted("确认收货成功！"));
		assertTrue(waitFor(() -> a.adapterMap.get(3).list.isEmpty()));
		assertEquals(3, order("802").get("status").getAsInt());

		tap(a.slidingTabLayout, "全部");
		// Gives the all tab time to draw its rows, since getChildAt(0) returns only an attached
		// child.
		settle(200);
		ListView all = a.listMap.get(0).committee_list;
		all.performItemClick(all.getChildAt(0), 0, 0);
		ZdOrderDetailActivity detail = started(a, ZdOrderDetailActivity.class);
		assertTrue(waitFor(() -> shows(detail, "2024051009150")));
	}

	/** An unpaid order in the list: paying goes to the payment stand-in (it stays unpaid), cancel, delete. */
	@Test
	public void unpaidOrderPayCancelDelete() {
		// The deep copy gives order 804 the goods of 801 without changing 801. Status 0 places it
		// in the unpaid tab, and it is added before myOrders so that the first load sees it.
		JsonObject o = order("801").deepCopy();
		o.addProperty("order_id", "804");
		o.addProperty("order_sn", "2024051120000");
		o.addProperty("status", 0);
		backend.table("shopOrders").add(o);
		ZdOrderListActivity a = myOrders();
		tap(a.slidingTabLayout, "待付款");
		assertTrue(waitFor(() -> a.adapterMap.get(1).list.size() == 1));

		row(a, 1, "2件").pbutton.performClick();
		assertTrue(toasted("支付已取消"));
		assertEquals(0, order("804").get("status").getAsInt());

		row(a, 1, "2件").cbutton.performClick();
		confirm("取消订单");
		assertTrue(waitFor(() -> a.adapterMap.get(1).list.isEmpty()));
		assertEquals(5, order("804").get("status").getAsInt());

		tap(a.slidingTabLayout, "全部");
		assertTrue(waitFor(() -> shows(a.listMap.get(0), "已取消")));
		row(a, 0, "已取消").dbutton.performClick();
		confirm("删除订单");
		// After the delete, the all tab is back to its three seeded orders, and the backend row
		// holds status 6.
		assertTrue(waitFor(() -> a.adapterMap.get(0).list.size() == 3 && !shows(a.listMap.get(0), "已取消")));
		assertEquals(6, order("804").get("status").getAsInt());
	}

	/** The returns tab lists the user's returns; one opens its detail. */
	@Test
	public void returnsTab() {
		// A return for order 803 with status 0, which the tab draws as 退货审核中, and amount 19.5,
		// drawn as ￥19.50.
		JsonObject r = new JsonObject();
		r.addProperty("oid", "1501");
		r.addProperty("userGuid", "u-owner");
		r.addProperty("order_id", "803");
		r.addProperty("goods_id", 102);
		r.addProperty("number", 1);
		r.addProperty("amount", 19.5);
		r.addProperty("desc", "不新鲜");
		r.addProperty("status", 0);
		r.addProperty("time", "2024-05-12 10:00");
		backend.table("shopReturns").add(r);
		ZdOrderListActivity a = myOrders();
		tap(a.slidingTabLayout, "退货单");
		assertTrue(waitFor(() -> a.adapterMap.get(4).list.size() == 1 && shows(a.listMap.get(4), "退货审核中")));
		assertTrue(shows(a.listMap.get(4), "申请退款金额：") && shows(a.listMap.get(4), "￥19.50"));
		ListView list = a.listMap.get(4).committee_list;
		list.performItemClick(list.getChildAt(0), 0, 0);
		ZdOrderBackDetailActivity back = started(a, ZdOrderBackDetailActivity.class);
		assertTrue(waitFor(() -> shows(back, "退货原因    ：不新鲜")));
	}

	/**
	 * Without the shop's permission (here: none loaded) the list (its static start) shows the help orders
	 * from the order-search address, unpaid and paid.
	 */
	@Test
	public void helpOrders() {
		signIn("13800000001", "h-101");
		// Built directly after signIn rather than from the My tab; the help-order tabs use
		// adaperMap_h and listMap_h, index 0 unpaid and 1 paid.
		ZdOrderListActivity a = Robolectric.buildActivity(ZdOrderListActivity.class).setup().get();
		assertTrue(shows(a, "林妹妹订单"));
		assertTrue(waitFor(() -> a.adaperMap_h.get(0).list.size() == 1 && shows(a, "空调清洗")));
		assertTrue(shows(a, "120.00") && !shows(a, "家政保洁"));
		tap(a, "已付款");
		assertTrue(waitFor(() -> a.adaperMap_h.get(1).list.size() == 1 && shows(a, "家政保洁")));
		assertTrue(shows(a, "90.50"));
		// After switching to the paid tab, the first help list is hidden.
		assertFalse(a.listMap_h.get(0).isShown());
	}
}
