package com.belvirix.lst.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.silin.index.IndexActivity;
import com.android.silin.receiver.ALiYunReceiver;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillTest extends BillTestSupport {

	/** 物业账单 on the home grid: the house's bills under the four tabs, one kind, and pull to refresh. */
	@Test
	public void billsByTabKindAndRefresh() {
		IndexActivity index = home("13800000001", "h-101");
		click(index, "物业账单");
		HB_BillActivity a = started(index, HB_BillActivity.class);
		ListView list = a.findViewById(R.id.committee_list);
		// Unpaid first, then paid; bill-5 is another house's.
		assertTrue(waitFor(() -> rows(list) == 3));
		// 全部 lists 3 bills while the tabs below add up to 4, so the ignored bill shows only under
		// its own tab.
		assertTrue(says(row(list, 0), "2024年3月物业费") && says(row(list, 0), "未支付"));
		assertTrue(says(row(list, 2), "2024年2月物业费") && says(row(list, 2), "已支付"));

		a.findViewById(R.id.tv_property_nopay).performClick();
		assertEquals(2, rows(list));
		a.findViewById(R.id.tv_property_already).performClick();
		assertEquals(1, rows(list));
		a.findViewById(R.id.tv_property_none).performClick();
		assertTrue(rows(list) == 1 && says(row(list, 0), "已忽略"));
		a.findViewById(R.id.tv_property_all).performClick();
		assertEquals(3, rows(list));

		// 分类 lists 全部 and the kinds; 停车费 keeps its unpaid and paid bills.
		a.findViewById(R.id.tv_function).performClick();
		// Item 0 is 全部, so item 2 is the second kind.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(waitFor(() -> rows(list) == 1 && says(row(list, 0), "2024年3月停车费")));

		// A copy of bill-2 keeps its house and kind, so the new bill falls under the chosen kind.
		JsonObject added = backend.find("bills", "id", "bill-2").deepCopy();
		added.addProperty("id", "bill-6");
		added.addProperty("bill_name", "2024年4月停车费");
		backend.table("bills").add(added);
		// The refresh keeps the chosen kind. The order of the two rows is not checked.
		pullDown(a.findViewById(R.id.pullRefreshView));
		assertTrue(waitFor(() -> rows(list) == 2 && (says(row(list, 0), "2024年4月停车费") || says(row(list, 1), "2024年4月停车费"))));
	}

	/** A row opens its bill; 支付 goes to UnionPay, which answers cancelled, and the bill stays unpaid. */
	@Test
	public void billDetailPayCancelledStaysUnpaid() {
		IndexActivity index = home("13800000001", "h-101");
		click(index, "物业账单");
		HB_BillActivity a = started(index, HB_BillActivity.class);
		ListView list = a.findViewById(R.id.committee_list);
		assertTrue(waitFor(() -> rows(list) == 3));
		list.performItemClick(row(list, 0), 0, 0);
		HB_BillDetailsActivity d = started(a, HB_BillDetailsActivity.class);
		assertTrue(waitFor(() -> shows(d, "阳光物业服务有限公司")));
		// The detail rows show values as hints, which displays() also reads.
		assertTrue(shows(d, "￥ 320.00") && displays(d, "2024年3月物业费") && displays(d, "物业费") && displays(d, "建筑面积128平米，每平米2.5元"));

		click(d, "支付");
		String tn = payThroughUnionPay(d);
		assertTrue(toastSays("支付已取消"));
		JsonObject trade = backend.find("trades", "tn", tn);
		// The trade the server made for the payment points at bill-1.
		assertEquals("bill-1", trade.get("of").getAsString());
		// Status "0" is the unpaid state; a cancelled payment leaves it there.
		assertEquals("0", backend.find("bills", "id", "bill-1").get("status").getAsString());
		assertTrue(shows(d, "支付"));
	}

	/**
	 * The pushes: an opened Aliyun bill notification opens the list, a bill push (msgType 2) the
	 * detail, where a paid bill has no 支付. Another house's bill is not found; a user without a house
	 * finds no bills.
	 */
	@Test
	public void billPushesPaidUnknownAndNoBills() {
		IndexActivity index = home("13800000001", "h-101");
		// The receiver is made only to call onNotificationOpened from its initializer; no
		// broadcast is sent.
		new ALiYunReceiver() {
			{
				onNotificationOpened(index, "物业账单", "您有新的账单",
						"{\"communityGuid\":\"c-sunny\",\"houseGuid\":\"h-101\",\"permission\":\"billing\"}");
			}
		};
		HB_BillActivity list = started(index, HB_BillActivity.class);
		assertTrue(waitFor(() -> rows(list.findViewById(R.id.committee_list)) == 3));
		// The first launcher is finished, so the pushed one runs from its own intent.
		index.finish();
		IndexActivity pushed = Robolectric.buildActivity(IndexActivity.class,
				new Intent().putExtra("msgType", 2).putExtra("id", "bill-3")).setup().get();
		HB_BillDetailsActivity paid = started(pushed, HB_BillDetailsActivity.class);
		assertTrue(waitFor(() -> displays(paid, "2024年2月物业费")));
		// Only a shown 支付 counts, so a hidden button also passes.
		assertNull(BillTestSupport.findText(paid.getWindow().getDecorView(), "支付", true));

		// bill-5 belongs to another house.
		HB_BillDetailsActivity other = Robolectric.buildActivity(HB_BillDetailsActivity.class,
				new Intent().putExtra("id", "bill-5")).setup().get();
		assertTrue(waitFor(() -> toastSays("账单不存在")));
		assertFalse(shows(other, "280.00"));

		// No house here: the server gives no bills and the list stays empty.
		signIn("13800000003", null);
		chooseCommunity("c-sunny");
		HB_BillActivity none = Robolectric.buildActivity(HB_BillActivity.class).setup().get();
		// Waiting for the progress bar tells an empty list apart from one still loading.
		assertTrue(waitFor(() -> none.findViewById(R.id.show_progressBar).getVisibility() == View.GONE));
		assertEquals(0, rows(none.findViewById(R.id.committee_list)));
	}

	/**
	 * Drags from y 10 to 1500 in 30 ms, far enough to start the refresh. All events share one down
	 * time, so they form a single gesture.
	 */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 1500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 1500, 0));
	}
}
