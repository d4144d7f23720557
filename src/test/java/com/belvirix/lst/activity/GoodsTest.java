package com.belvirix.lst.activity;

import android.view.View;

import com.android.silin.ui.zd.GoodesChooseView;
import com.android.silin.ui.zd.GoodsView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoodsTest extends ShopTestSupport {

	/** The goods as the shop tab opens it (its gid and list item handed over). */
	private ZdGoodsActivity open(int gid) {
		// The screen reads these static fields, which outlive a test, so to is cleared to keep an
		// earlier list item from carrying over.
		ZdGoodsActivity.gid = gid;
		ZdGoodsActivity.to = null;
		return Robolectric.buildActivity(ZdGoodsActivity.class).setup().get();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Goods detail: pictures, price, brand and time, praise once; the specifications' prices add up, the count stays within
	 * the stock, and the chosen goods goes into the cart (badge follows).
	 */
	@Test
	public void detailPraiseAndAddToCart() throws Exception {
		// A stock of 2 caps the count below.
		goods(101).addProperty("goods_number", 2);
		owner();
		ZdGoodsActivity a = open(101);
		assertTrue(waitFor(() -> shows(a, "烟台红富士苹果")));
		// One praise later both numbers go up by one (12/13 to 13/14).
		assertTrue(shows(a, "￥39.50") && shows(a, "市场价：￥59.00") && shows(a, "12/13"));
		assertTrue("brand and time on the picture", shows(a, "栖霞果园") && shows(a, "5 - 8"));
		assertEquals(2, ((java.util.List<?>) field(a.goodsView, "screenshotList")).size());

		tap(a, "12/13");
		tap(a, "12");
		assertTrue(toasted("评价成功！"));
		assertTrue(shows(a, "13/14"));
		tap(a, "13/14");
		tap(a, "13");
		// The leading space is part of the toast text as shown.
		assertTrue(toasted(" 您已经评价过了，不能重复评价！"));
		// The refused praise leaves the backend at 13.
		assertEquals(13, goods(101).get("gnum").getAsInt());

		((View) field(a.goodsView, "go")).performClick();
		GoodesChooseView choose = a.goodsView.chooseView;
		assertTrue(choose.isShown() && shows(choose, "库存2件") && shows(choose, "请选择 规格，包装"));
		tap(choose, "确定");
		assertTrue(toasted("请选择规格！"));
		tap(choose, "10斤");
		tap(choose, "礼盒");
		// The base price is ￥39.50 and the two chosen specifications bring it to ￥79.50, adding
		// ￥40.00 between them.
		assertEquals("￥79.50", String.valueOf(choose.price.getText()));
		tap(choose, "+");
		tap(choose, "+");
		tap(choose, "+");
		// Three taps from 1 stop at the stock of 2.
		assertEquals("2", String.valueOf(choose.countTextView.getText()));
		tap(choose, "确定");
		assertTrue(toasted("添加购物车成功！"));
		// The cart line's spec holds the chosen specification ids joined by a comma.
		JsonObject line = backend.filter("carts", "spec", "1012,1022").get(0);
		assertEquals(2, line.get("number").getAsInt());
		// The badge counts the whole cart, so it reads 4 after 2 are added.
		assertTrue(waitFor(() -> "4".equals(String.valueOf(a.goodsView.tip.getText())) && a.goodsView.tip.isShown()));
		assertTrue(!choose.isShown());
	}

	/**
	 * Goods without specifications go into the cart at once, up to the stock (the shop refuses more); an
	 * unknown goods closes the screen.
	 */
	@Test
	public void addBeyondStockAndUnknownGoods() throws Exception {
		owner();
		ZdGoodsActivity a = open(102);
		assertTrue(waitFor(() -> shows(a, "赣南脐橙")));
		View go = (View) field(a.goodsView, "go");
		go.performClick();
		assertTrue(toasted("添加购物车成功！"));
		assertEquals(2, backend.find("carts", "rec_id", "702").get("number").getAsInt());
		// Goods without specifications never build the choose view.
		assertNull(a.goodsView.chooseView);
		go.performClick();
		assertTrue(toasted("库存不足"));
		assertEquals(2, backend.find("carts", "rec_id", "702").get("number").getAsInt());

		// An unknown id both toasts and finishes the screen.
		ZdGoodsActivity unknown = open(999);
		assertTrue(toasted("获取商品信息失败！"));
		assertTrue(unknown.isFinishing());
	}

	/** The comment count opens the goods' comments, newest first, a page at a time. */
	@Test
	public void commentsPageByPage() {
		// 12 copies plus the comments already there make 14, which loads as 10 and then 4. The
		// copy added last is the newest.
		for (int i = 1; i <= 12; i++) {
			JsonObject c = backend.filter("goodsComments", "goods_id", "101").get(0).deepCopy();
			c.addProperty("content", "第" + i + "条");
			backend.table("goodsComments").add(c);
		}
		owner();
		ZdGoodsActivity a = open(101);
		assertTrue(waitFor(() -> shows(a, "14")));
		tap(a, "14");
		ZdCommentActivity c = started(a, ZdCommentActivity.class);
		assertTrue(waitFor(() -> c.adapter.list.size() == 10));
		assertTrue(shows(c, "第12条"));
		// Selecting the last loaded row loads the next page.
		c.baseListView.committee_list.setSelection(9);
		assertTrue(waitFor(() -> c.adapter.list.size() == 14 && c.baseListView.isEnd));
		c.baseListView.committee_list.setSelection(13);
		settle(200);
		assertTrue(shows(c, "很甜，很新鲜"));
		assertNotNull(c.adapter.list.get(13));
	}
}
