/*
 * Robolectric tests of the home tab, built on the HouseTestBase helpers that choose a community,
 * sign in, start IndexActivity and poll with waitFor. Each test sets up the user and community,
 * waits until the service grid or the permissions have come from the backend, then taps an entry
 * and checks the toast, dialog or Intent it produces. The backend tables and the PreferenceUtil
 * timestamps are the shared state that tests change to steer what the activity loads. The helper
 * page finds a banner page by its laid-out position, and assertStarted consumes the next started
 * Intent.
 */
package com.android.silin.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.ui.view.BaseBanner;
import com.belvirix.lst.activity.H_HomeAdcDetailActivity;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends HouseTestBase {

	/**
	 * A service the role only shows (type 0) asks a guest to log in and a member without a house to verify
	 * one; mall and finance tabs come with the community's services.
	 */
	@Test
	public void shownOnlyServicesAskForLoginOrVerification() {
		// Guest case: a community is chosen but nobody is signed in.
		chooseCommunity("c-sunny");
		IndexActivity guest = startIndex();
		// The grid fills asynchronously from the backend, so waitFor polls until the billing entry
		// appears before it is tapped.
		assertTrue(waitFor(() -> shows(guest, "物业账单")));
		assertTrue(shows(guest, "值得买") && shows(guest, "理财"));
		tap(guest, "物业账单");
		assertTrue(toasted("您还没有登录"));
		assertStarted(guest, R_LoginActivity.class);

		// A null house makes this a member with no house, which is why billing asks for
		// verification instead of login.
		signIn("13800000003", null);
		IndexActivity member = startIndex();
		// Waiting for the member's mall type confirms that the signed-in permissions have replaced
		// the guest's; settle then lets pending UI work run before the tap.
		assertTrue(waitFor(() -> Constant.getPermissions().getType("mall") == 2));
		settle(200);
		tap(member, "物业账单");
		assertTrue(toasted("您还没有认证"));
		assertStarted(member, R_Verify1Activity.class);

		chooseCommunity("c-pine");
		IndexActivity pine = startIndex();
		// In c-pine billing comes back as -1, so the grid and the tabs leave out billing, mall and
		// finance.
		assertTrue(waitFor(() -> Constant.getPermissions().getType("billing") == -1));
		settle(200);
		assertTrue(shows(pine, "物业通告"));
		assertFalse(shows(pine, "物业账单") || shows(pine, "值得买") || shows(pine, "理财"));
	}

	/**
	 * Without repair reporting, 物业报修 is the property's phone, by the issuePhone permission: a guest (shown
	 * only) is asked to log in, a member is offered the call.
	 */
	@Test
	public void repairPhoneAsksGuestToLogInAndCallsForMember() {
		chooseCommunity("c-pine");
		IndexActivity guest = startIndex();
		assertTrue(waitFor(() -> shows(guest, "物业报修")));
		tap(guest, "物业报修");
		assertTrue(toasted("您还没有登录"));
		assertStarted(guest, R_LoginActivity.class);

		signIn("13800000003", null);
		IndexActivity member = startIndex();
		assertTrue(waitFor(() -> Constant.getPermissions().getType("issuePhone") == 1));
		settle(200);
		tap(member, "物业报修");
		// The call only starts after the confirmation dialog's 拨打 button is tapped.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		Intent call = shadowOf(member).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088880003", call.getDataString());
	}

	/** On resume the community and permissions are fetched again once 2.4 hours old, not before. */
	@Test
	public void resumeRefreshesCommunityAndPermissionsWhenOld() {
		signIn("13800000001", "h-101");
		// The controller is kept so the same activity can be paused and resumed twice.
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = c.get();
		assertTrue(waitFor(() -> shows(index, "物业账单")));

		JsonObject sunny = backend.find("communities", "community_guid", "c-sunny");
		sunny.addProperty("name", "阳光花园南区");
		JsonArray services = sunny.getAsJsonArray("services");
		// The name change and the removed first service are what a fresh fetch would reveal, so
		// they show whether a refresh happened.
		services.remove(services.get(0));
		c.pause().resume();
		settle(500);
		assertTrue("fresh: kept", shows(index, "阳光花园") && !shows(index, "阳光花园南区") && shows(index, "物业账单"));

		// Three hours is 10,800,000 ms, which is past 2.4 hours (8,640,000 ms), so both timestamps
		// now count as old.
		long old = System.currentTimeMillis() - 3 * 3600 * 1000;
		PreferenceUtil.get().setLong("KEY_LAST_COMMNUNITY_TIME_c-sunny", old);
		// The community timestamp is keyed by community guid; the permission one is keyed by
		// Constant.getPermissionKey().
		PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + Constant.getPermissionKey(), old);
		c.pause().resume();
		// Billing disappears, which shows that the removed first service was the one behind 物业账单.
		assertTrue(waitFor(() -> shows(index, "阳光花园南区") && !shows(index, "物业账单")));
		assertTrue(shows(index, "物业报修"));
	}

	/** Banner ads of the community: type 3 opens the ad's page, 2 says it's not open yet, 1 the browser. */
	@Test
	public void bannerAdTaps() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		BaseBanner banner = find(index.getWindow().getDecorView(), BaseBanner.class);
		assertTrue(waitFor(() -> banner.viewPager.getAdapter() != null && banner.viewPager.getAdapter().getCount() == 3));

		// By the doc comment's order, page 0 is the type 3 ad, page 1 type 2 and page 2 type 1.
		page(banner, 0).performClick();
		assertStarted(index, H_HomeAdcDetailActivity.class);
		assertEquals("春季社区活动", H_HomeAdcDetailActivity.activities.title);

		page(banner, 1).performClick();
		assertTrue(toasted("该功能暂未开放，敬请期待！"));
		// peekNextStartedActivity leaves the queue as it is; null means the tap started nothing.
		assertEquals(null, shadowOf(index).peekNextStartedActivity());

		page(banner, 2).performClick();
		Intent browse = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The expected URL is read from the backend's first type-1 ad, so the test does not depend
		// on the seeded value.
		assertEquals(backend.filter("ads", "type", "1").get(0).get("url").getAsString(), browse.getDataString());
	}

	/** The banner's page at position (shown, so that it is laid out). */
	private static View page(BaseBanner banner, int position) {
		// Jumping without smooth scroll and then settling lets the pager lay the page out before
		// its children are searched.
		banner.viewPager.setCurrentItem(position, false);
		settle(100);
		// Pages sit side by side, each one pager-width wide, so page n starts at n times the
		// width; for example, a width of 1080 at position 2 gives left 2160. Child order does not
		// follow position, so children are matched by their left edge.
		int left = position * banner.viewPager.getWidth();
		for (int i = 0; i < banner.viewPager.getChildCount(); i++) {
			View v = banner.viewPager.getChildAt(i);
			if (v.getLeft() == left) {
				return v;
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static void assertStarted(Activity from, Class<?> c) {
		// The Intent is consumed, and a null one turns into a failed equality check instead of a
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next == null ? null : next.getComponent().getClassName());
	}
}
