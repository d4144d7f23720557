package com.android.silin.index;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.silin.ui.main.HomeUI;
import com.android.silin.ui.my.MyUI;
import com.belvirix.lst.activity.H_SystemInfoActivity;
import com.belvirix.lst.activity.H_SystemInfoDetailActivity;
import com.belvirix.lst.activity.NoticeTestSupport;
import com.belvirix.lst.activity.PropertyNotificationActivity;
import com.belvirix.lst.activity.PropertyNotificationDetailsActivity;
import com.belvirix.lst.activity.PropertyRepairActivity;
import com.belvirix.lst.units.view.RedHintView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import cc.hj.android.labrary.utils.PreferenceUtil;

import com.veldelor.single.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CountsTest extends NoticeTestSupport {

	/**
	 * The home tab counts unpaid bills, unread notices, changed repairs and feedback replies; the My
	 * tab shows a dot for unread system messages.
	 */
	@Test
	public void homeAndMyTabCounts() {
		JsonObject f = new JsonObject();
		f.addProperty("feedback_id", "f-count");
		f.addProperty("community_guid", "c-sunny");
		f.addProperty("user_guid", "u-owner");
		// One unreplied feedback; its hint shows as visible with empty text.
		f.addProperty("unreply_count", 1);
		backend.table("feedbacks").add(f);
		IndexActivity index = home("13800000001", "h-101");

		int unpaid = 0;
		// The bill count is derived from the seeded bills: status "0" counts as unpaid.
		for (JsonObject bill : backend.filter("bills", "house_guid", "h-101")) {
			unpaid += bill.get("status").getAsString().equals("0") ? 1 : 0;
		}
		String bills = String.valueOf(unpaid);
		assertTrue(waitFor(() -> "3".equals(hint("物业通告")) && bills.equals(hint("物业账单"))));
		assertTrue(waitFor(() -> "".equals(hint("建议与反馈")) && dot(index.ui)));
		// The time of the last repair count, kept per community by its guid.
		assertTrue(waitFor(() -> PreferenceUtil.get().getLong("key_time_load_count_bx_c-sunny", 0) > 0));
		// On the first load no repair hint shows.
		assertNull("repairs first seen", hint("物业报修"));
		click(index, "我的");
		assertTrue(dot(MyUI.ui));

		// A repair's status changes; when the count is older than ten minutes it is asked again.
		backend.find("baoxius", "id", "3003").addProperty("status", 3);
		// 11 minutes back is past the ten-minute limit, so coming back asks for the count again.
		PreferenceUtil.get().setLong("key_time_load_count_bx_c-sunny", System.currentTimeMillis() - 11 * 60 * 1000);
		comeBack(homeController);
		assertTrue(waitFor(() -> "1".equals(hint("物业报修"))));
		// The repair list, once seen, clears it.
		click(index, "首页");
		click(index, "物业报修");
		started(index, PropertyRepairActivity.class);
		assertTrue(waitFor(() -> hint("物业报修") == null));
	}

	/** Reading a notice takes one off its count; reading the system messages clears the My tab dots. */
	@Test
	public void readingClearsCounts() {
		IndexActivity index = home("13800000001", "h-101");
		assertTrue(waitFor(() -> "3".equals(hint("物业通告")) && dot(index.ui)));
		click(index, "物业通告");
		PropertyNotificationActivity list = started(index, PropertyNotificationActivity.class);
		assertTrue(waitFor(() -> shows(list, "电梯年检安排")));
		clickRow((ListView) list.findViewById(R.id.committee_list), "电梯年检安排");
		started(list, PropertyNotificationDetailsActivity.class);
		// Opening the detail takes one off at once: 3 becomes 2.
		assertEquals("2", hint("物业通告"));

		// A push opens one of the two unread messages, a page (extra id, as IndexActivity passes it):
		// one is left.
		H_SystemInfoDetailActivity.isReaded = false;
		Robolectric.buildActivity(H_SystemInfoDetailActivity.class, new Intent().putExtra("id", "302")).setup();
		assertTrue(waitFor(() -> backend.find("sysNotices", "notice_id", "302").get("readBy").toString().contains("u-owner")));
		settle(300);
		// Two were unread; reading one leaves the dot.
		assertTrue("one message left", dot(index.ui));

		click(index, "我的");
		click(index, "消息中心");
		H_SystemInfoActivity center = started(index, H_SystemInfoActivity.class);
		assertTrue(waitFor(() -> shows(center, "欢迎使用社区服务")));
		clickRow(find(center.getWindow().getDecorView(), ListView.class), "欢迎使用社区服务");
		started(center, H_SystemInfoDetailActivity.class);
		assertTrue(waitFor(() -> !dot(index.ui) && !dot(MyUI.ui)));
	}

	static String hint(String name) {
		RedHintView v = HomeUI.ui.getRedHintView(name);
		// Null when the view is missing or hidden; "" when it is visible without text.
		return v != null && v.getVisibility() == View.VISIBLE ? String.valueOf(v.getText()) : null;
	}

	static boolean dot(Object ui) {
		try {
			Class<?> c = ui.getClass();
			// Each UI class declares its own tip; getDeclaredField does not search superclasses.
			Field f = c.getDeclaredField("tip");
			f.setAccessible(true);
			return ((View) f.get(ui)).getVisibility() == View.VISIBLE;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
