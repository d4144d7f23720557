/*
 * Tests the return request for the first goods of received order 803, opened from that order's
 * detail screen. returnForm keeps the detail activity in a field, so a test can check later that
 * the detail reflects the new return. edits finds the form's visible text fields in view-tree
 * order: the amount comes first, then the reason. One test submits a valid return and follows it
 * to its detail. The other tries bad amounts and then a duplicate return.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReturnTest extends ShopTestSupport {

	private ZdOrderDetailActivity detail;

	/** The return form of the first goods of the received order 803, from its detail's 申请退货 (turned: recreated once). */
	private ZdRequestReturnActivity returnForm(boolean turned) {
		owner();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZdOrderDetailActivity.class);
		i.putExtra("oid", "803");
		detail = Robolectric.buildActivity(ZdOrderDetailActivity.class, i).setup().get();
		assertTrue(waitFor(() -> shows(detail, "申请退货")));
		tap(detail, "申请退货");
		return turned ? startedTurned(detail, ZdRequestReturnActivity.class) : started(detail, ZdRequestReturnActivity.class);
	}

	/**
	 * Field order matters: index 0 is the amount and index 1 is the reason, so a layout change
	 * that moves them would break both tests.
	 */
	private static List<EditText> edits(ZdRequestReturnActivity a) {
		return ReviewTest.all(a.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
	}

	/**
	 * Return goods: the count within what was bought, the amount within their price; the return opens with
	 * its state, and the order's goods shows it.
	 */
	@Test
	public void requestReturn() {
		ZdRequestReturnActivity a = returnForm(false);
		assertTrue(shows(a, "烟台红富士苹果") && shows(a, "（退货数量）"));
		EditText amount = edits(a).get(0);
		// At the starting count of 1 the amount is 39.5. Three + taps stop at the 2 bought, giving
		// 2 × 39.5 = 79.0.
		assertEquals("39.5", String.valueOf(amount.getText()));
		tap(a, "+");
		tap(a, "+");
		tap(a, "+");
		assertEquals("79.0", String.valueOf(amount.getText()));
		// 70 lies within the 79.0 limit for two goods and is accepted as the requested refund.
		amount.setText("70");
		edits(a).get(1).setText("有磕碰 不新鲜");
		tap(a, "提交申请");
		assertTrue(toasted("申请成功！"));
		ZdOrderBackDetailActivity back = followLater(a, ZdOrderBackDetailActivity.class);
		assertTrue(waitFor(() -> shows(back, "退货审核中")));
		assertTrue(shows(back, "申请退款金额：￥70.00") && shows(back, "实际退款金额：￥0.00") && shows(back, "退货数量    ：2"));
		assertTrue(shows(back, "退货原因    ：有磕碰 不新鲜") && shows(back, "退货单编号：2024051009150"));
		JsonObject r = backend.table("shopReturns").get(0).getAsJsonObject();
		assertEquals(101, r.get("goods_id").getAsInt());
		assertTrue(waitFor(() -> shows(detail, "退货详情")));
	}

	/** The form, turned first, keeps its goods and checks the amount; the shop refuses a second return of the same goods. */
	@Test
	public void returnRefusals() {
		ZdRequestReturnActivity a = returnForm(true);
		assertTrue(shows(a, "烟台红富士苹果"));
		EditText amount = edits(a).get(0);
		// At count 1 the limit is 39.5, so 40 is refused, and so is 0. An empty field gets a
		// different message.
		amount.setText("40");
		tap(a, "提交申请");
		assertTrue(toasted("金额不符！"));
		amount.setText("0");
		tap(a, "提交申请");
		assertTrue(toasted("金额不符！"));
		amount.setText("");
		tap(a, "提交申请");
		assertTrue(toasted("请输入正确的金额！"));

		JsonObject earlier = new JsonObject();
		earlier.addProperty("oid", "1500");
		earlier.addProperty("userGuid", "u-owner");
		earlier.addProperty("order_id", "803");
		earlier.addProperty("goods_id", 101);
		earlier.addProperty("number", 1);
		earlier.addProperty("amount", 39.5);
		earlier.addProperty("desc", "");
		earlier.addProperty("status", 0);
		earlier.addProperty("time", "2024-05-12 10:00");
		backend.table("shopReturns").add(earlier);
		// Giving the order's goods the earlier return's oid marks it as already returned, and the
		// shop refuses on that basis.
		order("803").getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("oid", "1500");
		amount.setText("30");
		tap(a, "提交申请");
		assertTrue(toasted("该商品已申请退货"));
		assertFalse(a.isFinishing());
		// After the refusal, only the inserted return exists and the form stays open.
		assertEquals(1, backend.table("shopReturns").size());
	}
}
