/*
 * Drives the app's start paths with no saved sign-in or community. The first test builds
 * IndexActivity, pages through the welcome pager to its last page and clicks into it, then follows
 * the resulting Intent into CommunityActivity. There it picks the first listed community and
 * checks the saved community guid, the cached adverts and the home grid. The second test stops the
 * backend and checks the empty-result row of the community list.
 */
package com.android.silin.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.java_new.CommunityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	/** First run: welcome pages, enter, choose the nearest community, then the home tab shows it. */
	@Test
	public void firstRunChoosesCommunityAndShowsHome() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		First_UI first = find(index.getWindow().getDecorView(), First_UI.class);
		assertNotNull("welcome pages shown", first);
		// Jumps straight to the last welcome page; settle lets the pager lay it out before its
		// children are read.
		first.viewPager.setCurrentItem(first.adapter.getCount() - 1);
		settle(200);
		// The pager's last child is taken as the last page, and each of its non-image children is
		// clicked, so the enter control is reached without knowing its id.
		ViewGroup last = (ViewGroup) first.viewPager.getChildAt(first.viewPager.getChildCount() - 1);
		for (int i = 0; i < last.getChildCount(); i++) {
			if (!(last.getChildAt(i) instanceof ImageView)) {
				last.getChildAt(i).performClick();
			}
		}
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), next.getComponent().getClassName());

		CommunityActivity choose = Robolectric.buildActivity(CommunityActivity.class, next).setup().get();
		ListView list = find(choose.getWindow().getDecorView(), ListView.class);
		assertTrue("communities listed", waitFor(() -> list.getAdapter().getCount() >= 3));
		// The stand-in location is next to 阳光花园, which comes first.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(shows(row, "阳光花园"));
		list.performItemClick(row, 0, 0);
		// The chooser finishes only after the choice has been applied.
		assertTrue("permission loaded", waitFor(choose::isFinishing));

		assertEquals("c-sunny", Constant.getCommunity_guid());
		// The adverts are cached under a key suffixed by the community guid, so waiting for this
		// key shows that loading for c-sunny has finished.
		assertTrue(waitFor(() -> PreferenceUtil.get().getString("key_adv_list_c-sunny", null) != null));
		settle(300);
		assertTrue(shows(index, "阳光花园"));
		assertTrue("service grid by permission", shows(index, "物业账单") && shows(index, "社区黄页"));
		// 供暖费 is a service of another community, so it must not appear in this grid.
		assertTrue(!shows(index, "供暖费"));
	}

	/** The server can't be reached: the community list says that nothing was found. */
	@Test
	public void unreachableServerShowsNoCommunity() {
		// With the backend stopped, every request from the chooser fails.
		Backend.stop();
		CommunityActivity choose = Robolectric.buildActivity(CommunityActivity.class,
				new Intent().putExtra("type", 4)).setup().get();
		ListView list = find(choose.getWindow().getDecorView(), ListView.class);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 0
				&& shows(list.getAdapter().getView(0, null, list), "未找到社区信息！")));
	}
}
