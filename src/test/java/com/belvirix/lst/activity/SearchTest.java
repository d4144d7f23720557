/*
 * Drives the goods search screen against the test backend. Eleven extra goods named with the
 * keyword give one keyword more than a page of hits. The test then checks that an empty keyword is
 * refused, that the next page loads on scroll, that a keyword with exactly one hit opens goods 101
 * from its row, and that a keyword with a space is matched whole.
 */
package com.belvirix.lst.activity;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends ShopTestSupport {

	/**
	 * Search (as the shop tab's search button starts it): a keyword finds goods by name or brand, a page
	 * at a time; a result opens the goods; no keyword asks for one.
	 */
	@Test
	public void searchPagesAndOpensGoods() {
		// Each copy of goods 102 gets a new id from 4001 to 4011 and a name containing 苹果. With
		// the seeded match this makes twelve hits for 苹果: ten on the first page and two on the
		// second.
		for (int i = 1; i <= 11; i++) {
			JsonObject g = goods(102).deepCopy();
			g.addProperty("goods_id", 4000 + i);
			g.addProperty("goods_name", "苹果脆片" + i);
			backend.table("goods").add(g);
		}
		owner();
		ZdSearchActivity s = Robolectric.buildActivity(ZdSearchActivity.class).setup().get();
		tap(s, "搜索");
		assertTrue(toasted("请输入搜索关键字！"));
		// The result list stays hidden while the keyword is empty.
		assertFalse(s.baseListView.isShown());

		s.titleView.editText.setText("苹果");
		tap(s, "搜索");
		assertTrue(waitFor(() -> s.adapter.list.size() == 10 && shows(s, "烟台红富士苹果")));
		ListView list = s.baseListView.committee_list;
		// Selecting the tenth row reaches the end of the first page, which loads the next one.
		// isEnd set after it shows that the two extra rows were the last.
		list.setSelection(9);
		assertTrue(waitFor(() -> s.adapter.list.size() == 12 && s.baseListView.isEnd));

		s.titleView.editText.setText("栖霞");
		tap(s, "搜索");
		assertTrue(waitFor(() -> s.adapter.list.size() == 1));
		// The only row is clicked, and the goods screen it starts must hold goods 101 in its
		// static gid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		started(s, ZdGoodsActivity.class);
		assertEquals(101, ZdGoodsActivity.gid);

		// The keyword keeps its space: only the gift, named with the whole phrase, comes back, not
		// the twelve goods that match 苹果 alone.
		JsonObject gift = goods(102).deepCopy();
		gift.addProperty("goods_id", 4100);
		gift.addProperty("goods_name", "苹果 礼盒");
		backend.table("goods").add(gift);
		s.titleView.editText.setText("苹果 礼盒");
		tap(s, "搜索");
		assertTrue(waitFor(() -> s.adapter.list.size() == 1 && shows(list, "苹果 礼盒")));
	}
}
