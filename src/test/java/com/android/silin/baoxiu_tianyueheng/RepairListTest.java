/*
 * Checks the repair list screen's paging, its tab filter, its reload on the "Evaluated" broadcast
 * and its row navigation, using rows added to the backend's repairTasks table. The helpers find
 * the list inside each ViewPager fragment by its tag. They unwrap the header adapter, so counts
 * and row views cover data rows only. They also replay a pull-up drag on the PullToRefreshListView
 * that wraps the list.
 */
package com.android.silin.baoxiu_tianyueheng;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.silin.AppTestBase;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuInfoActivity;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiu_List_Activty_TianYueHeng;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairListTest extends AppTestBase {

	/** 我的报修: the all tab pages by pull-up, the unpaid tab filters, "Evaluated" reloads, a row opens its detail. */
	@Test
	public void myRepairsPageFilterReloadAndOpen() {
		signIn("13800000001", "h-lake-1");
		// The 3 seeded reports and 10 newer ones: two pages of 10.
		for (int i = 1; i <= 10; i++) {
			addTask(600 + i, "报修" + i, "CREATE");
		}
		BaoXiu_List_Activty_TianYueHeng a = Robolectric.buildActivity(BaoXiu_List_Activty_TianYueHeng.class).setup().visible().get();
		ListView all = list(a, 0);
		assertTrue(waitFor(() -> rows(all).getCount() == 10));
		// Rows come newest first, so the last added, 报修10, is row 0.
		assertTrue(shows(row(all, 0), "报修10") && shows(row(all, 0), "待派工"));

		pullUp(all);
		assertTrue("page 2 appended", waitFor(() -> rows(all).getCount() == 13));
		assertTrue(shows(row(all, 10), "入户门锁损坏") && shows(row(all, 12), "卫生间水管漏水"));

		a.findViewById(R.id.tv_repair_notPay).performClick();
		ListView unpaid = list(a, 1);
		assertTrue(waitFor(() -> rows(unpaid).getCount() == 1));
		assertTrue(shows(row(unpaid, 0), "客厅插座不通电") && shows(row(unpaid, 0), "已完成"));

		// A report filed elsewhere shows after the "Evaluated" broadcast.
		addTask(700, "阳台灯不亮", "CREATE");
		a.sendBroadcast(new Intent("Evaluated"));
		// After the broadcast the all tab is back to its first page of 10 with the new report on
		// top; the unpaid tab still has its single row.
		assertTrue(waitFor(() -> rows(unpaid).getCount() == 1 && rows(all).getCount() == 10 && shows(row(all, 0), "阳台灯不亮")));

		// Position 1 for data row 0, because the ListView counts the header view ahead of the data
		// rows.
		unpaid.performItemClick(row(unpaid, 0), 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BaoXiuInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("rt-502", next.getStringExtra("taskGuid"));
	}

	void addTask(int id, String description, String status) {
		// Copies the seeded rt-501 deeply, so changing the copy leaves the seeded row untouched;
		// id 700 becomes taskGuid "rt-700".
		JsonObject t = backend.find("repairTasks", "taskGuid", "rt-501").deepCopy();
		t.addProperty("id", id);
		t.addProperty("taskGuid", "rt-" + id);
		t.addProperty("description", description);
		t.addProperty("taskStatus", status);
		backend.table("repairTasks").add(t);
	}

	/** The list of the tab at position. */
	static ListView list(BaoXiu_List_Activty_TianYueHeng a, int position) {
		// Tag format that FragmentPagerAdapter gives its fragments; position 0 is the all tab and
		// 1 is the unpaid tab.
		String tag = "android:switcher:" + R.id.viewPagerId + ":" + position;
		View v = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.pullRefreshId)).getRefreshableView();
	}

	static ListAdapter rows(ListView list) {
		// Skips the header and footer views, so getCount() counts reports only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static View row(ListView list, int i) {
		// Builds a new view for row i without a convert view, so the check does not depend on
		// which rows are on screen.
		return rows(list).getView(i, null, list);
	}

	/** Drags the list to its end, then pulls it up past the end and lets go. */
	static void pullUp(ListView list) {
		// Scrolls 300 px per poll until the last adapter item, the footer included, is visible.
		assertTrue(waitFor(() -> {
			list.scrollListBy(300);
			return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
		}));
		settle(300);
		View v = list;
		// Climbs to the PullToRefreshListView, because that wrapper reads the drag and not the
		// inner list.
		while (!(v instanceof PullToRefreshListView)) {
			v = (View) v.getParent();
		}
		long t = SystemClock.uptimeMillis();
		// Starts at 80% of the height and moves up 60 px in each of 10 steps, 10 ms apart, a 600
		// px drag in all, then lifts at 200 ms.
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
