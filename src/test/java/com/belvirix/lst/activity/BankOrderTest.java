package com.belvirix.lst.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.bank.TO_BankProduct;
import com.android.silin.index.BankMainUI;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.bank.BankPing;
import com.android.silin.ui.bank.BankYue;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BankOrderTest extends HouseTestBase {

	@Before
	public void clearBankScreens() {
		BankMainUI.instance = null;
		B_BankDetailActivity.instance = null;
		B_BankListActivity.instance = null;
		B_BankYueActivity.currentActivity = null;
		B_BankPingActivity.currentActivity = null;
	}

	/** The launcher with the server's permissions for the session. */
	private IndexActivity index() {
		IndexActivity.loadPermissionNet(null);
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
		return startIndex();
	}

	/** The 理财 tab, once its products are in. */
	private BankMainUI tab(IndexActivity index) {
		tap(index, "理财");
		BankMainUI bank = BankMainUI.instance;
		assertTrue(waitFor(() -> shows(bank, "工银稳享90天")));
		return bank;
	}

	/** The booking screen of the first product, reached through its detail (turned: recreated once). */
	private B_BankYueActivity book(IndexActivity index, boolean turned) {
		ListView list = find(tab(index), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		B_BankDetailActivity detail = started(index, B_BankDetailActivity.class);
		tap(detail, "我要预约");
		return turned ? startedTurned(detail, B_BankYueActivity.class) : started(detail, B_BankYueActivity.class);
	}

	private static void submit(B_BankYueActivity yue, String tel, String name) {
		BankYue form = find(yue.getWindow().getDecorView(), BankYue.class);
		form.editListView.getEditText(0).setText(tel);
		form.editListView.getEditText(1).setText(name);
		form.button.performClick();
	}

	/** The reservations list of the 记录 button, once its first page is in. */
	private B_BankListActivity records(IndexActivity index) {
		BankMainUI bank = tab(index);
		tap(bank, "记录");
		B_BankListActivity a = started(index, B_BankListActivity.class);
		assertTrue(waitFor(() -> a.adapter.list.size() > 0));
		return a;
	}

	private static void click(B_BankListActivity a, String name) {
		for (int i = 0; i < a.adapter.list.size(); i++) {
			if (name.equals(((TO_BankProduct) a.adapter.list.get(i)).product_name)) {
				ListView list = a.baseListView.committee_list;
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Reserving a product with the phone (filled in from the account) and a name. */
	@Test
	public void reserve() {
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		B_BankYueActivity yue = book(index, false);
		BankYue form = find(yue.getWindow().getDecorView(), BankYue.class);
		assertEquals("13800000001", form.editListView.getEditText(0).getText().toString());
		submit(yue, "13900000009", "Li Lei");
		assertTrue(toasted("恭喜您，预约成功！"));
		assertTrue(yue.isFinishing());
		JsonObject order = backend.find("bankOrders", "order_username", "Li Lei");
		assertEquals("13900000009", order.get("order_tel").getAsString());
		assertEquals(11, order.get("product_id").getAsInt());
		assertEquals("u-owner", order.get("user_guid").getAsString());
		assertFalse(shows(B_BankDetailActivity.instance, "我要预约"));
	}

	/** A booking screen keeps its product when the screen of an earlier booking is destroyed after it opened. */
	@Test
	public void reserveAfterOlderScreenDestroyed() {
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		ListView list = find(tab(index), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		B_BankDetailActivity first = started(index, B_BankDetailActivity.class);
		tap(first, "我要预约");
		ActivityController<B_BankYueActivity> old = open(first, B_BankYueActivity.class);
		old.get().finish();
		list.performItemClick(list.getChildAt(1), 1, 1);
		B_BankDetailActivity second = started(index, B_BankDetailActivity.class);
		tap(second, "我要预约");
		B_BankYueActivity yue = started(second, B_BankYueActivity.class);
		old.pause().stop().destroy();
		submit(yue, "13900000009", "Li Lei");
		assertTrue(toasted("恭喜您，预约成功！"));
		assertEquals(12, backend.find("bankOrders", "order_username", "Li Lei").get("product_id").getAsInt());
	}

	/** The form's checks (phone, its form, name) send nothing; the server refuses a guest. The form was turned first. */
	@Test
	public void reserveChecksAndGuest() {
		chooseCommunity("c-sunny");
		IndexActivity index = index();
		B_BankYueActivity yue = book(index, true);
		submit(yue, "", "张三");
		assertTrue(toasted("请输入手机号"));
		submit(yue, "1390000", "张三");
		assertTrue(toasted("请输入正确的手机号"));
		submit(yue, "13900000009", " ");
		assertTrue(toasted("请输入您的姓名"));
		assertEquals(3, backend.table("bankOrders").size());

		submit(yue, "13900000009", "张三");
		assertTrue(toasted("请先登录"));
		assertFalse(yue.isFinishing());
		assertNull(backend.find("bankOrders", "order_username", "张三"));
	}

	/** 记录 lists the user's own reservations, newest first, with their states, page by page. */
	@Test
	public void myReservations() {
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		B_BankListActivity a = records(index);
		assertTrue(waitFor(() -> shows(a, "招银半年定开") && shows(a, "待评价") && shows(a, "预约成功")));
		assertTrue(shows(a, "2024-05-10 15:30"));
		assertFalse(shows(a, "建信月月盈"));
		assertEquals("招银半年定开", ((TO_BankProduct) a.adapter.list.get(0)).product_name);
		assertEquals(2, a.adapter.list.size());
	}

	/** More reservations than a page: the next page comes before the last order id as the last rows show. */
	@Test
	public void myReservationsPageByPage() {
		for (int i = 1; i <= 12; i++) {
			JsonObject o = backend.find("bankOrders", "order_id", "901").deepCopy();
			o.addProperty("order_id", 800 + i);
			backend.table("bankOrders").add(o);
		}
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		B_BankListActivity a = records(index);
		assertEquals(10, a.adapter.list.size());
		a.baseListView.committee_list.setSelection(9);
		assertTrue(waitFor(() -> a.adapter.list.size() == 14));
		a.baseListView.committee_list.setSelection(13);
		assertTrue(waitFor(() -> a.baseListView.isEnd));
		assertEquals(14, a.adapter.list.size());
		assertEquals(801, ((TO_BankProduct) a.adapter.list.get(13)).order_id);
	}

	/**
	 * A finished reservation is rated with stars and a remark, and its detail then shows the rating. Both
	 * screens are turned (recreated) first and keep their order; 提交 tapped again while the rating is sent is
	 * asked to wait.
	 */
	@Test
	public void rate() {
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		B_BankListActivity a = records(index);
		click(a, "招银半年定开");
		B_BankPingActivity ping = startedTurned(a, B_BankPingActivity.class);
		assertTrue(shows(ping, "招商银行"));
		View root = ping.getWindow().getDecorView();
		find(root, RatingBar.class).setRating(4);
		find(root, EditText.class).setText("专员很耐心 & 专业");
		tap(ping, "提交");
		tap(ping, "提交");
		assertEquals("正在提交评价，请稍后", ShadowToast.getTextOfLatestToast());
		assertTrue(toasted("恭喜您，评价成功！"));
		JsonObject order = backend.find("bankOrders", "order_id", "902");
		assertEquals(4, order.get("status").getAsInt());
		assertEquals(4, order.get("star_rate").getAsInt());
		assertEquals("专员很耐心 & 专业", order.get("remark").getAsString());

		click(a, "招银半年定开");
		B_BankDetailActivity detail = startedTurned(a, B_BankDetailActivity.class);
		assertTrue(shows(detail, "评价") && shows(detail, "专员很耐心 & 专业") && shows(detail, "申请人"));
		assertEquals(4f, find(detail.getWindow().getDecorView(), RatingBar.class).getRating(), 0f);
		assertFalse(shows(detail, "我要评价"));
	}

	/** A reservation no longer open to rating is refused; no stars given are sent as one. */
	@Test
	public void rateRefusedAndNoStars() {
		signIn("13800000001", "h-101");
		IndexActivity index = index();
		B_BankListActivity a = records(index);
		click(a, "招银半年定开");
		B_BankPingActivity ping = started(a, B_BankPingActivity.class);
		BankPing form = find(ping.getWindow().getDecorView(), BankPing.class);
		JsonObject order = backend.find("bankOrders", "order_id", "902");
		order.addProperty("status", 4);
		form.button.performClick();
		assertTrue(toasted("该预约不能评价"));
		assertFalse(ping.isFinishing());

		order.addProperty("status", 3);
		form.ratingBar.setRating(0);
		form.button.performClick();
		assertTrue(toasted("恭喜您，评价成功！"));
		assertEquals(1, order.get("star_rate").getAsInt());
		assertFalse(order.has("remark"));
	}
}
