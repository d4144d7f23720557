package com.android.silin.index;

import android.widget.ListView;

import com.belvirix.lst.activity.ShopTestSupport;
import com.belvirix.lst.activity.ZdGoodsActivity;
import com.android.silin.Constant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTabTest extends ShopTestSupport {

	/**
	 * The 值得买 tab: the categories as tabs, the goods of the first (its sub-category's too), the cart
	 * badge, the shop sign-up on first use; a goods opens its detail.
	 */
	@Test
	public void categoriesGoodsBadgeAndSignUp() {
		owner();
		IndexActivity index = startIndex();
		tap(index, "值得买");
		ShopMainUI shop = ShopMainUI.instance;
		assertTrue(waitFor(() -> shows(shop, "烟台红富士苹果") && shows(shop, "赣南脐橙")));
		assertTrue(shows(shop, "水果生鲜") && shows(shop, "粮油副食") && shows(shop, "日用百货"));
		assertFalse(shows(shop.listMap.get(0), "五常大米 10kg"));
		assertTrue(shows(shop, "￥39.50") && shows(shop, "市场价：￥59.00"));
		assertTrue(waitFor(() -> "2".equals(String.valueOf(shop.titleView.tip.getText())) && shop.titleView.tip.isShown()));
		assertTrue(waitFor(() -> backend.find("shopUsers", "uid", "2001") != null));
		assertEquals(2001, PreferenceUtil.get().getInt("KEY_SHOP_UID_2001", -1));
		assertNotEquals(Backend.md5("123456"), backend.find("shopUsers", "uid", "2001").get("password").getAsString());

		ListView list = shop.listMap.get(0).committee_list;
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(index, ZdGoodsActivity.class);
		assertEquals(101, ZdGoodsActivity.gid);
	}

	/** A category with more goods than a page: the next page comes as the last rows are shown, then no more. */
	@Test
	public void goodsPageByPage() {
		for (int i = 1; i <= 12; i++) {
			JsonObject g = goods(201).deepCopy();
			g.addProperty("goods_id", 3000 + i);
			g.addProperty("cat_id", 3);
			g.addProperty("goods_name", "抽纸" + i);
			backend.table("goods").add(g);
		}
		owner();
		IndexActivity index = startIndex();
		tap(index, "值得买");
		ShopMainUI shop = ShopMainUI.instance;
		assertTrue(waitFor(() -> shows(shop, "日用百货")));
		tap(shop, "日用百货");
		assertTrue(waitFor(() -> shop.adapterMap.get(2).list.size() == 10));
		ListView list = shop.listMap.get(2).committee_list;
		list.setSelection(9);
		assertTrue(waitFor(() -> shop.adapterMap.get(2).list.size() == 12 && shop.listMap.get(2).isEnd));
		assertEquals(2, shop.listMap.get(2).pn);
	}

	/** A user the shop already has (error 113) counts as signed up. */
	@Test
	public void signUpAlreadyKnown() {
		JsonObject known = new JsonObject();
		known.addProperty("uid", "2001");
		backend.table("shopUsers").add(known);
		owner();
		ShopMainUI.checkRegister();
		assertTrue(waitFor(() -> ShopMainUI.isRegistered()));
		assertEquals(1, backend.filter("shopUsers", "uid", "2001").size());
	}

	/**
	 * A guest (mall QUERY) sees the goods but the cart refuses; a failed category load (none came) offers a
	 * retry, which loads them.
	 */
	@Test
	public void guestCartRefusedAndCategoryRetry() {
		JsonArray categories = backend.db.getAsJsonArray("shopCategories");
		backend.db.add("shopCategories", new JsonArray());
		chooseCommunity("c-sunny");
		IndexActivity.loadPermissionNet(null);
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		IndexActivity index = startIndex();
		tap(index, "值得买");
		ShopMainUI shop = ShopMainUI.instance;
		assertTrue(waitFor(() -> shows(shop, "加载失败，点击刷新！")));
		backend.db.add("shopCategories", categories);
		tap(shop, "加载失败，点击刷新！");
		assertTrue(waitFor(() -> shows(shop, "烟台红富士苹果")));

		shop.titleView.rightButton.performClick();
		assertTrue(toasted("您没有权限使用该功能，如有疑问请联系我们"));
		assertEquals(null, shadowOf(index).getNextStartedActivity());
	}
}
