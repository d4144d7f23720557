package com.belvirix.lst.activity;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderDetailTest extends ShopTestSupport {

	/** The order's detail as the order list's ZdOrderDetailActivity.start opens it. */
	private ZdOrderDetailActivity open(String oid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZdOrderDetailActivity.class);
		i.putExtra("oid", oid);
		return Robolectric.buildActivity(ZdOrderDetailActivity.class, i).setup().get();
	}

	private static void confirm(String button) {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	private JsonObject unpaid() {
		JsonObject o = order("801").deepCopy();
		o.addProperty("order_id", "804");
		o.addProperty("status", 0);
		backend.table("shopOrders").add(o);
		return o;
	}

	/** A paid order not yet shipped: its detail, and a refund request. */
	@Test
	public void refundPaidOrder() {
		owner();
		ZdOrderDetailActivity a = open("801");
		assertTrue(waitFor(() -> shows(a, "待发货")));
		assertTrue(shows(a, "订单金额（含运费）：￥178.00") && shows(a, "收货人：张业主") && shows(a, "订单号    ：2024050812010"));
		assertTrue(shows(a, "五常大米 10kg") && shows(a, "￥89.00"));
		tap(a, "申请退款");
		confirm("申请退款");
		assertTrue(toasted("申请退款成功！"));
		assertTrue(waitFor(() -> shows(a, "退款中") && !shows(a, "申请退款")));
		assertEquals(7, order("801").get("status").getAsInt());
	}

	/** An unpaid order: paying reaches the payment stand-in and it stays unpaid; cancel, then delete. */
	@Test
	public void payCancelDeleteUnpaidOrder() {
		unpaid();
		owner();
		ZdOrderDetailActivity a = open("804");
		assertTrue(waitFor(() -> shows(a, "待付款") && shows(a, "立即付款")));
		tap(a, "立即付款");
		assertTrue(toasted("支付已取消"));
		assertEquals(0, order("804").get("status").getAsInt());

		tap(a, "取消订单");
		confirm("取消订单");
		assertTrue(waitFor(() -> shows(a, "已取消") && shows(a, "删除订单")));
		assertEquals(5, order("804").get("status").getAsInt());
		assertEquals(102, goods(201).get("goods_number").getAsInt());
		tap(a, "删除订单");
		confirm("删除订单");
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals(6, order("804").get("status").getAsInt());
	}

	/** A shipped order: confirming receipt offers review and return. */
	@Test
	public void confirmReceipt() {
		owner();
		ZdOrderDetailActivity a = open("802");
		assertTrue(waitFor(() -> shows(a, "待收货") && shows(a, "确认收货")));
		tap(a, "确认收货");
		confirm("确定");
		assertTrue(waitFor(() -> shows(a, "待评价") && shows(a, "立即评价") && shows(a, "申请退货")));
		assertEquals(3, order("802").get("status").getAsInt());
	}

	/** An action the order's state no longer allows is refused with the shop's reason; an unknown order closes. */
	@Test
	public void refusedActionAndUnknownOrder() {
		unpaid();
		owner();
		ZdOrderDetailActivity a = open("804");
		assertTrue(waitFor(() -> shows(a, "取消订单")));
		order("804").addProperty("status", 1);
		tap(a, "取消订单");
		confirm("取消订单");
		assertTrue(toasted("订单待发货，不能执行此操作"));
		assertEquals(1, order("804").get("status").getAsInt());
		assertFalse(shows(a, "已取消"));

		ZdOrderDetailActivity unknown = open("999");
		assertTrue(toasted("获取订单详情失败！"));
		assertTrue(unknown.isFinishing());
	}
}
