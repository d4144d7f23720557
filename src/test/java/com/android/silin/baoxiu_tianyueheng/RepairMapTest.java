package com.android.silin.baoxiu_tianyueheng;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuActiivity_TianYueHeng;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiuMapActivity;
import com.android.silin.index.IndexActivity;
import com.baidu.mapapi.map.MapView;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces SystemClock for every test in this class.
 */
@Config(shadows = RepairMapTest.RealSleepClock.class)
public class RepairMapTest extends AppTestBase {

	/**
	 * The map's notice thread waits with SystemClock.sleep, which Robolectric's clock otherwise turns into
	 * an instant jump of the fake clock: the thread would flood the main looper.
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleepClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the sleeping thread can still see it and stop.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The server switches the map on (asked when the app goes to the background): 物业报修 opens the map with
	 * the repairers near the user, the latest reports rotating, and the way to the report form.
	 */
	@Test
	public void mapShowsNearRepairersLatestReportsAndLeadsToForm() {
		signIn("13800000001", "h-lake-1");
		IndexActivity.loadPermissionNet(null);
		// The permissions must be loaded before the home screen is built.
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		backend.db.addProperty("mapDisplay", "true");
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		// Going to the background makes the app ask for the map flag. Resuming only after it is
		// stored lets 物业报修 open the map.
		home.pause();
		assertTrue(waitFor(() -> PreferenceUtil.get().getBoolean("isDesplay", false)));
		home.resume();
		click(home.get(), "物业报修");
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(BaoXiuMapActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<BaoXiuMapActivity> c = Robolectric.buildActivity(BaoXiuMapActivity.class, next).setup();
		BaoXiuMapActivity map = c.get();
		MapView mapView = map.findViewById(R.id.bmapView);
		// The stand-in location is in 东城区: 王师傅 and 赵师傅 are near, 孙师傅 in 朝阳区 is not.
		assertTrue(waitFor(() -> mapView.getMap().getOverlays().size() == 2));
		View news = map.findViewById(R.id.rel_bottom_news);
		assertTrue(waitFor(() -> shows(news, "张** 已完成：入户门锁损坏")));
		assertTrue("rotates", waitFor(() -> shows(news, "张** 已完成：客厅插座不通电")));

		click(map, "我要报修");
		Intent form = shadowOf(map).getNextStartedActivity();
		assertEquals(BaoXiuActiivity_TianYueHeng.class.getName(), form.getComponent().getClassName());
		assertEquals("BaoXIuMapActivity", form.getStringExtra("fromWhere"));
		// Takes the map through its whole lifecycle, in order, before the test ends.
		c.pause().stop().destroy();
	}

	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("shows " + text, v);
		// Climbs from the text to the nearest ancestor with a click listener. Such an ancestor
		// must exist, or the climb leaves the view tree and fails.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Depth first. It returns the first visible TextView whose whole text equals text, or null.
	 * Hidden views are skipped.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
