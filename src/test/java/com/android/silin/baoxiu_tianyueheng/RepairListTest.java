package com.android.silin.baoxiu_tianyueheng;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

	@Test
	public void myRepairsPageAndFilterByTab() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		signIn("13800000001", "h-lake-1");
		// 3 seeded reports and 10 more: two pages of 10.
		for (int i = 1; i <= 10; i++) {
			JsonObject t = backend.find("repairTasks", "taskGuid", "rt-501").deepCopy();
			t.addProperty("id", 600 + i);
			t.addProperty("taskGuid", "rt-" + (600 + i));
			t.addProperty("description", "报修" + i);
			t.addProperty("taskStatus", "CREATE");
			backend.table("repairTasks").add(t);
		}
		BaoXiu_List_Activty_TianYueHeng a = Robolectric.buildActivity(BaoXiu_List_Activty_TianYueHeng.class).setup().visible().get();
		ListView list = current(a).getRefreshableView();
		assertTrue(waitFor(() -> list.getAdapter().getCount() >= 10));
		settle(300);
		System.out.println("count " + list.getAdapter().getCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> {System.out.println("lv " + list.getFirstVisiblePosition() + " " + list.getLastVisiblePosition() + " " + list.getHeight() + " " + list.isLayoutRequested()); return false;});
		settle(500);
		pullUp(current(a));
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 2 == 13));
	}

	PullToRefreshListView current(BaoXiu_List_Activty_TianYueHeng a) {
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewPagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			System.out.println("child " + i + " " + v);
		}
		return (PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.pullRefreshId);
	}

	static void pullUp(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
		System.out.println("size " + v.getWidth() + "x" + v.getHeight());
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
