/*
 * Exercises the 理财 tab of the launcher against the backend's bank products: combined dropdown
 * filters, paging by last product id, and opening a product's detail. Each test builds a guest
 * launcher in c-sunny with permissions loaded first. It then waits on the tab's adapter list,
 * because products arrive asynchronously.
 */
package com.android.silin.index;

import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.bank.TO_BankProduct;
import com.belvirix.lst.activity.B_BankDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BankTabTest extends HouseTestBase {

	/**
	 * BankMainUI and B_BankDetailActivity keep static instances, and clearing them stops tab()
	 * from reading a screen left by an earlier test.
	 */
	@Before
	public void clearBankScreens() {
		BankMainUI.instance = null;
		B_BankDetailActivity.instance = null;
	}

	/** The launcher of a guest in 阳光花园, with the server's permissions (finance QUERY). */
	private IndexActivity index() {
		chooseCommunity("c-sunny");
		IndexActivity.loadPermissionNet(null);
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
		return startIndex();
	}

	/** The 理财 tab, once its products are in. */
	private BankMainUI tab(IndexActivity index) {
		tap(index, "理财");
		BankMainUI bank = BankMainUI.instance;
		// The seed data holds four products, and the filter checks start from this full list.
		assertTrue(waitFor(() -> bank.adapter.list.size() == 4));
		return bank;
	}

	private static String names(BankMainUI bank) {
		StringBuilder s = new StringBuilder();
		for (Object o : bank.adapter.list) {
			s.append(((TO_BankProduct) o).product_name).append(' ');
		}
		// Names are joined by single spaces in list order, and trim drops the last space, so an
		// assertion checks both which products are listed and their order.
		return s.toString().trim();
	}

	/** The banner filters by bank, expected yield and period (each a dropdown), and 不限 lifts a filter. */
	@Test
	public void filterByBankYieldAndPeriod() {
		IndexActivity index = index();
		BankMainUI bank = tab(index);
		assertTrue(waitFor(() -> shows(bank, "工银稳享90天") && shows(bank, "招银半年定开")));

		tap(bank, "发卡银行");
		assertTrue(waitFor(() -> withText(bank, "工商银行") != null));
		tap(bank, "工商银行");
		assertTrue(waitFor(() -> "工银稳享90天 工银安心一年".equals(names(bank))));
		settle(100);
		assertEquals(-1, bank.buttons.showingP);

		tap(bank, "预期年化");
		tap(bank, "5%-8%");
		assertTrue(waitFor(() -> "工银安心一年".equals(names(bank))));

		// Clearing only the bank keeps 5%-8%, so the filters combine: the result is every bank's
		// product in that yield range.
		tap(bank, "发卡银行");
		tap(bank, "不限");
		assertTrue(waitFor(() -> "招银半年定开 工银安心一年".equals(names(bank))));

		tap(bank, "理财期限");
		tap(bank, "3-6月");
		assertTrue(waitFor(() -> "招银半年定开".equals(names(bank))));

		tap(bank, "预期年化");
		tap(bank, "15%以上");
		// 15%以上 together with 3-6月 matches no product, so the empty-list text shows.
		assertTrue(waitFor(() -> shows(bank, "未查询到理财项目")));
	}

	/** More products than a page: the next page comes after the last product id as the last rows show. */
	@Test
	public void productsPageByLastId() {
		// Adds twelve copies of product 14 with ids 101 to 112, which with the four seed products
		// makes 16, more than one page.
		for (int i = 1; i <= 12; i++) {
			JsonObject p = backend.find("bankProducts", "product_id", "14").deepCopy();
			p.addProperty("product_id", 100 + i);
			p.addProperty("product_name", "月月盈" + i);
			backend.table("bankProducts").add(p);
		}
		IndexActivity index = index();
		tap(index, "理财");
		BankMainUI bank = BankMainUI.instance;
		assertTrue(waitFor(() -> bank.adapter.list.size() >= 10));
		ListView list = bank.baseListView.committee_list;
		// Scrolling to row 9, the last of the first ten, asks for the next page after that row's
		// id: 10 + 6 = 16.
		list.setSelection(9);
		assertTrue(waitFor(() -> bank.adapter.list.size() == 16));
		list.setSelection(15);
		// Reaching row 15 asks again; no products remain, so the list marks its end and stays at
		// 16.
		assertTrue(waitFor(() -> bank.baseListView.isEnd));
		assertEquals(16, bank.adapter.list.size());
		assertEquals("月月盈12", ((TO_BankProduct) bank.adapter.list.get(15)).product_name);
		assertEquals(112, bank.last_id);
	}

	/** A product opens its detail, with the 我要预约 button. */
	@Test
	public void productDetail() {
		IndexActivity index = index();
		BankMainUI bank = tab(index);
		ListView list = bank.baseListView.committee_list;
		assertTrue(waitFor(() -> list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		B_BankDetailActivity detail = started(index, B_BankDetailActivity.class);
		assertTrue(shows(detail, "工银稳享90天") && shows(detail, "工商银行") && shows(detail, "5万元"));
		assertTrue(shows(detail, "非保本浮动") && shows(detail, "人民币") && shows(detail, "2024-06-01"));
		assertTrue(shows(detail, ".85%") && shows(detail, "90") && shows(detail, "我要预约"));
		assertFalse(shows(detail, "申请人"));
	}
}
