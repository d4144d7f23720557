/*
 * Drives the cart's check out through the order screen with Robolectric, then checks the results
 * both on screen and in the backend tables the shop reads and writes. checkOut builds a cart,
 * waits for its two selected lines to load, taps 结算(2) and follows the started order screen,
 * optionally recreated first. The first test changes the address and the seller message before
 * placing the order. The second test edits the shop's data between screens to force a price
 * refusal and then a cart with no address.
 */
package com.belvirix.lst.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCreateTest extends ShopTestSupport {

	/** The order screen as the cart's check out opens it (turned: recreated once). */
	private ZdOrderCreateActivity checkOut(boolean turned) {
		// The cart loads asynchronously, so each check polls with waitFor instead of reading the
		// screen at once.
		ZdCactActivity cart = Robolectric.buildActivity(ZdCactActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(cart, "结算(2)")));
		tap(cart, "结算(2)");
		assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
		// The turned variant makes each test also check that the order screen survives recreation
		// with its order intact.
		return turned ? startedTurned(cart, ZdOrderCreateActivity.class) : started(cart, ZdOrderCreateActivity.class);
	}

	/**
	 * Confirm order: the default address, another one chosen from the address list, a message to the
	 * seller, Alipay; the order is placed (cart emptied, stock taken), the payment stand-in answers
	 * unpaid and the order opens, still 待付款.
	 */
	@Test
	public void placeOrderWithChosenAddressAndMessage() {
		owner();
		ZdOrderCreateActivity a = checkOut(false);
		assertTrue(shows(a, "收货人：张业主") && shows(a, "东城区") && shows(a, "￥69.00") && shows(a, "支付宝"));
		assertTrue(shows(a, "烟台红富士苹果") && shows(a, "规格:5斤;包装:普通") && shows(a, "￥39.50"));

		tap(a, "收货人：张业主");
		ZdAddressListActivity list = started(a, ZdAddressListActivity.class);
		assertTrue(waitFor(() -> shows(list, "湖畔街8号翠湖苑湖景楼808")));
		ListView lv = list.baseListView.committee_list;
		// Clicking the first row picks that address; the list then closes, and the order screen
		// shows the new district.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> shows(a, "西城区")));
		assertTrue(list.isFinishing());

		a.editText.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.content)).setText("周末 送货");
		tap(d.getWindow().getDecorView(), "确定");
		assertTrue(shows(a, "周末 送货"));

		tap(a, "确定");
		// The payment reports cancelled, yet the order already exists as status "0", so placing
		// and paying are separate steps.
		assertTrue(toasted("支付已取消"));
		JsonObject o = backend.filter("shopOrders", "status", "0").get(0);
		assertEquals("周末 送货", o.get("mark").getAsString());
		assertEquals(1, o.get("pay_id").getAsInt());
		assertEquals("西城区", o.getAsJsonObject("address").get("districtDesc").getAsString());
		// Placing the order empties the owner's cart and lowers the stock of goods 101 to 49.
		assertEquals(0, backend.filter("carts", "userGuid", "u-owner").size());
		assertEquals(49, goods(101).get("goods_number").getAsInt());
		// The order's order_sn must appear in the order info handed to PayTask, which ties the
		// payment to this order.
		assertTrue(PayTask.getLastOrderInfoForTest().contains(o.get("order_sn").getAsString()));
		assertTrue(a.isFinishing());

		ZdOrderDetailActivity detail = started(a, ZdOrderDetailActivity.class);
		assertTrue(waitFor(() -> shows(detail, "待付款") && shows(detail, "立即付款")));
		assertTrue(shows(detail, "订单金额（含运费）：￥69.00"));
	}

	/**
	 * A price changed since check out: the shop refuses (139), the order is fetched again and placed at the
	 * new price (the screen turned first keeps its order); without any address the screen asks to add one.
	 */
	@Test
	public void changedPriceAndNoAddress() {
		owner();
		ZdOrderCreateActivity a = checkOut(true);
		// The price is changed in the backend after the screen has loaded, so the first submit
		// carries a stale price.
		goods(102).addProperty("shop_pricen", 21.5);
		tap(a, "确定");
		// The refetched total rises from ￥69.00 to ￥71.00, and no order is saved until the second
		// tap.
		assertTrue(waitFor(() -> shows(a, "￥71.00")));
		assertTrue(toastShown("订单信息已变更，正在重新获取信息") && toastShown("订单信息更新完毕，请重新下单！"));
		assertEquals(0, backend.filter("shopOrders", "status", "0").size());
		tap(a, "确定");
		assertTrue(toasted("支付已取消"));
		// The second goods line of the saved order holds the new price, 21.5.
		assertEquals(21.5, backend.filter("shopOrders", "status", "0").get(0).getAsJsonArray("goods").get(1)
				.getAsJsonObject().get("price").getAsDouble(), 0);
		assertEquals(ZdOrderDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Removing both addresses leaves the next order screen with none to show.
		backend.table("addresses").remove(backend.find("addresses", "id", "501"));
		backend.table("addresses").remove(backend.find("addresses", "id", "502"));
		ZdCactActivity cart = Robolectric.buildActivity(ZdCactActivity.class).setup().get();
		JsonObject line = new JsonObject();
		line.addProperty("rec_id", "703");
		line.addProperty("userGuid", "u-owner");
		line.addProperty("goods_id", 201);
		line.addProperty("number", 1);
		line.addProperty("spec", "");
		line.addProperty("issel", 1);
		backend.table("carts").add(line);
		// The cart was built before this line was added, so initData reloads it to reach 结算(1).
		cart.initData();
		assertTrue(waitFor(() -> shows(cart, "结算(1)")));
		tap(cart, "结算(1)");
		ZdOrderCreateActivity none = followLater(cart, ZdOrderCreateActivity.class);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有收货地址！"));
		assertTrue(shows(none, "您还没有收货地址，点击这里选择"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即添加");
		started(none, ZdAddressEditActivity.class);
		// Tapping 立即添加 opens the address editor with its static isOrderCreate flag set.
		assertTrue(ZdAddressEditActivity.isOrderCreate);
	}
}
