package com.belvirix.lst.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.silin.ui.zd.CartItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CartTest extends ShopTestSupport {

	/** The cart as the shop tab's cart button (or the goods' one) starts it. */
	private ZdCactActivity open() {
		ZdCactActivity a = Robolectric.buildActivity(ZdCactActivity.class).setup().get();
		// The list is loaded once it holds rows and the orange shows.
		assertTrue(waitFor(() -> a.adapter.list != null && a.adapter.list.size() > 0 && shows(a, "赣南脐橙")));
		return a;
	}

	/** The shown cart row that holds text. */
	private static CartItem row(ZdCactActivity a, String text) {
		ViewGroup list = a.listView.committee_list;
		// Only rows laid out on screen are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof CartItem && shows(v, text)) {
				return (CartItem) v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Cart: its goods with their specifications, select/unselect, count within the stock, delete; the total
	 * with postage (free from 99) follows the server; check out opens the order with the selected goods.
	 */
	@Test
	public void selectCountDeleteAndCheckOut() {
		// Goods 101 (the apple) gets a stock of 3, which caps the count below.
		goods(101).addProperty("goods_number", 3);
		owner();
		ZdCactActivity a = open();
		assertTrue(shows(a, "烟台红富士苹果") && shows(a, "规格:5斤;包装:普通"));
		// ￥69.00 = apple 39.50 + orange 19.50 + postage 10.
		assertTrue(shows(a, "￥69.00") && shows(a, "（含运费 10.0元）：") && shows(a, "结算(2)"));

		row(a, "赣南脐橙").check.performClick();
		// ￥49.50 = the apple 39.50 + postage 10.
		assertTrue(waitFor(() -> shows(a, "结算(1)") && shows(a, "￥49.50")));
		// Unselecting is saved on the server as issel 0 on the orange's row.
		assertEquals(0, backend.find("carts", "rec_id", "702").get("issel").getAsInt());

		CartItem apple = row(a, "烟台红富士苹果");
		apple.addButton.performClick();
		// ￥89.00 = 2 × 39.50 + 10.
		assertTrue(waitFor(() -> "2".equals(String.valueOf(apple.countTextView.getText())) && shows(a, "￥89.00")));
		apple.addButton.performClick();
		// ￥118.50 = 3 × 39.50, at least 99, so no postage.
		assertTrue(waitFor(() -> shows(a, "￥118.50") && shows(a, "（免运费）：")));
		apple.addButton.performClick();
		settle(300);
		// A fourth tap was refused: the count stays at the stock of 3.
		assertEquals(3, backend.find("carts", "rec_id", "701").get("number").getAsInt());

		row(a, "赣南脐橙").dlayout.performClick();
		// Deleting asks first and acts only once the dialog is confirmed.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertTrue(waitFor(() -> a.adapter.list.size() == 1 && !shows(a, "赣南脐橙")));

		tap(a, "结算(1)");
		followLater(a, ZdOrderCreateActivity.class);
		// Only the remaining selected goods goes to the order.
		assertEquals(1, ZdOrderCreateActivity.to.cartList.size());
		assertEquals("张业主", ZdOrderCreateActivity.to.consignee.name);
	}

	/** Check out needs a selected goods, and is refused when the stock no longer holds the count. */
	@Test
	public void checkOutRefusals() {
		owner();
		ZdCactActivity a = open();
		row(a, "赣南脐橙").check.performClick();
		assertTrue(waitFor(() -> shows(a, "结算(1)")));
		row(a, "烟台红富士苹果").check.performClick();
		// With nothing selected the button shows no count.
		assertTrue(waitFor(() -> "结算".equals(String.valueOf(a.button.getText()))));
		tap(a, "结算");
		assertTrue(toasted("请选择至少一个商品..."));

		row(a, "赣南脐橙").check.performClick();
		assertTrue(waitFor(() -> shows(a, "结算(1)")));
		// The stock drops after the cart loaded, so the refusal comes at check-out.
		goods(102).addProperty("goods_number", 0);
		tap(a, "结算(1)");
		assertTrue(toasted("库存不足！"));
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
		// The refusal keeps the cart row.
		assertNotNull(backend.find("carts", "rec_id", "702"));
	}

	/** An empty cart shows its placeholder row, and tapping it opens nothing. */
	@Test
	public void emptyCartPlaceholder() {
		backend.table("carts").remove(backend.find("carts", "rec_id", "701"));
		backend.table("carts").remove(backend.find("carts", "rec_id", "702"));
		owner();
		ZdCactActivity a = Robolectric.buildActivity(ZdCactActivity.class).setup().get();
		// An empty cart shows only its placeholder text.
		assertTrue(waitFor(() -> !shows(a, "正在加载...") && shows(a, "下拉即可刷新！")));
		ListView list = a.listView.committee_list;
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}
}
