/*
 * Robolectric tests of the property repair list. They cover reaching it from the home grid once
 * permissions have loaded, its all, in-progress and handled tabs, a pull that reloads the open
 * tab, a row opening its detail, and the empty page. rows counts adapter items without the footer,
 * rowsShow checks texts across freshly built row views, and pull sends a synthetic drag gesture.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.baoxiu.BaoXiu_Activity;
import com.android.silin.baoxiu.BaoXiu_Detail_Activity;
import com.android.silin.index.IndexActivity;
import com.google.gson.JsonObject;
import com.lanrilor.custom.view.PullRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static com.android.silin.baoxiu.BaoXiuReportTest.clickText;
import static com.android.silin.baoxiu.BaoXiuReportTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertyRepairTest extends AppTestBase {

	/** 物业报修 on the home grid opens the list: all, in progress and handled tabs; a pull reloads it. */
	@Test
	public void listHasTabsAndPullRefreshes() {
		signIn("13800000001", "h-101");
		IndexActivity.loadPermissionNet(null);
		// The test waits for Constant.getPermissions() before building IndexActivity, so the home
		// grid is drawn with permissions in place.
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue("home grid shows the repair entry", waitFor(() -> shows(index, "物业报修")));
		clickText(index.getWindow().getDecorView(), "物业报修");
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(PropertyRepairActivity.class.getName(), open.getComponent().getClassName());

		PropertyRepairActivity a = Robolectric.buildActivity(PropertyRepairActivity.class, open).setup().get();
		ListView list = a.findViewById(com.veldelor.single.R.id.committee_list);
		assertTrue(waitFor(() -> rows(list) == 3));
		assertTrue(rowsShow(list, "阳台窗户关不严", "客厅吊灯不亮", "卫生间马桶漏水"));

		// tv_repair_off shows the in-progress tab and tv_repair_on the handled one, as the
		// assertion messages name them.
		a.findViewById(com.veldelor.single.R.id.tv_repair_off).performClick();
		assertTrue("处理中", rowsShow(list, "阳台窗户关不严") && rows(list) == 1);
		a.findViewById(com.veldelor.single.R.id.tv_repair_on).performClick();
		assertTrue("已处理", rowsShow(list, "客厅吊灯不亮", "卫生间马桶漏水") && rows(list) == 2);

		// A repair reported meanwhile shows after a pull, in the tab that is open (处理中).
		a.findViewById(com.veldelor.single.R.id.tv_repair_off).performClick();
		// A copy of repair 3003 with id 3004 and status 1, which the test expects in the
		// in-progress tab next to 阳台窗户关不严 after the pull.
		JsonObject c = backend.find("baoxius", "id", "3003").deepCopy();
		c.addProperty("id", 3004);
		c.addProperty("order_no", "BX2024080103004");
		c.addProperty("summary", "厨房下水道堵塞");
		c.addProperty("status", 1);
		backend.table("baoxius").add(c);
		pull(a.findViewById(com.veldelor.single.R.id.pullRefreshView));
		assertTrue(waitFor(() -> rows(list) == 2));
		assertTrue(rowsShow(list, "厨房下水道堵塞", "阳台窗户关不严"));
		// Position 0 holds the new repair, drawn with 待受理 and its order number.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(findText(row, "待受理", false) != null && findText(row, "报修单号：BX2024080103004", false) != null);

		// A row opens its detail; 报修 opens the form.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(BaoXiu_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened with the row's order number in the order_no extra.
		assertEquals("BX2024080103004", detail.getStringExtra("order_no"));
		a.findViewById(com.veldelor.single.R.id.tv_function).performClick();
		assertEquals(BaoXiu_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A user without repairs here gets the empty page. */
	@Test
	public void emptyList() {
		signIn("13800000002", "h-101");
		PropertyRepairActivity a = Robolectric.buildActivity(PropertyRepairActivity.class).setup().get();
		View bar = a.findViewById(com.veldelor.single.R.id.show_progressBar);
		ListView list = a.findViewById(com.veldelor.single.R.id.committee_list);
		// The progress bar going away is the sign that the load has ended.
		assertTrue(waitFor(() -> bar.getVisibility() == View.GONE));
		// With no repairs, the single non-footer item is the NoDataView page.
		assertEquals(1, rows(list));
		View page = list.getAdapter().getView(0, null, list);
		assertTrue(page instanceof com.android.silin.ui.view.NoDataView);
	}

	/** Rows without the list's footer. */
	static int rows(ListView list) {
		// For example, three repairs with one footer give 4 - 1 = 3.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * True only if each text is in at least one row; row order does not matter, and no texts at
	 * all gives true. Rows are built with getView(i, null, list), so they need not be on screen.
	 */
	static boolean rowsShow(ListView list, String... texts) {
		for (String t : texts) {
			boolean found = false;
			for (int i = 0; i < rows(list); i++) {
				// The |= keeps scanning every row instead of stopping at the first match.
				found |= findText(list.getAdapter().getView(i, null, list), t, false) != null;
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** A finger pulling the list down well past the refresh header. */
	static void pull(PullRefreshView v) {
		// All events share the down time t: a press at y 10, moves to y 400 and then 1200 at 50 ms
		// steps, and a release at 1200, all at x 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1200, 0));
	}
}
