/*
 * Tests the government notices screen for the signed-in user's community. It checks that the
 * screen lists only that community's notices and that tapping one opens a detail with its body and
 * source. When a fresh list opens later, the opened notice is drawn in the light text colour and
 * unread ones in the deep colour. It also checks that the list follows a community switch, and
 * that a detail for an id the backend lacks shows a failure toast.
 */
package com.belvirix.lst.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cc.hj.android.labrary.ui.UIUtil;

import com.veldelor.single.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AffairNotificationTest extends NoticeTestSupport {

	/** The community's government notices; one opens its detail and stays read when the list opens again. */
	@Test
	public void listOpensDetail() {
		signIn("13800000001", "h-101");
		AffairNotificationActivity list = Robolectric.buildActivity(AffairNotificationActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(list, "老年人免费体检通知") && shows(list, "垃圾分类宣传周")));
		assertTrue(shows(list, "来源：和平街道办事处"));
		// This notice belongs to 翠湖苑 and must not leak into 阳光花园's list.
		assertTrue(!shows(list, "湖畔街道防汛提示"));

		clickRow((ListView) list.findViewById(R.id.committee_list), "老年人免费体检通知");
		AffairNotificationDetailsActivity detail = started(list, AffairNotificationDetailsActivity.class);
		assertTrue(waitFor(() -> shows(detail, "老年人免费体检通知")));
		assertTrue(web(detail).contains("请携带身份证"));
		assertTrue(shows(detail, "来源：和平街道办事处"));

		// A new list screen is built so the read state is read again rather than taken from the
		// first screen's rows.
		AffairNotificationActivity again = Robolectric.buildActivity(AffairNotificationActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(again, "老年人免费体检通知")));
		assertEquals(UIUtil.getColor(R.color.text_light), ((TextView) findText(again.getWindow().getDecorView(), "老年人免费体检通知")).getCurrentTextColor());
		assertEquals(UIUtil.getColor(R.color.text_deep), ((TextView) findText(again.getWindow().getDecorView(), "垃圾分类宣传周")).getCurrentTextColor());
	}

	/** After a switch to 翠湖苑 the list shows 翠湖苑's notices. */
	@Test
	public void listFollowsCommunitySwitch() {
		signIn("13800000001", "h-101");
		AffairNotificationActivity sunny = Robolectric.buildActivity(AffairNotificationActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(sunny, "垃圾分类宣传周")));
		// Signing in with the 翠湖苑 house switches the current community before the second list is
		// built.
		signIn("13800000001", "h-lake-1");
		AffairNotificationActivity lake = Robolectric.buildActivity(AffairNotificationActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(lake, "湖畔街道防汛提示")));
		assertTrue(!shows(lake, "垃圾分类宣传周"));
	}

	/** A notice the server doesn't know: the detail says the request failed. */
	@Test
	public void unknownNoticeFails() {
		signIn("13800000001", "h-101");
		// No notice with id 799 exists in the backend, so the detail request fails.
		AffairNotificationDetailsActivity detail = Robolectric.buildActivity(AffairNotificationDetailsActivity.class,
				new Intent().putExtra("id", "799")).setup().get();
		// The reply comes back asynchronously, so the test waits for the toast instead of reading
		// it at once.
		assertTrue(waitFor(() -> toast().equals("请求失败")));
		// Since nothing loaded, no source line appears.
		assertTrue(!shows(detail, "来源："));
	}
}
