package com.android.silin.ui.my;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.belvirix.lst.activity.R_Verify1Activity;
import com.google.gson.JsonObject;

import org.junit.Test;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends HouseTestBase {

	/**
	 * 成员管理 shows with the familyManager permission: type 0 asks a user without a verified house to
	 * verify one and tells a tenant no; 我的订单 comes with the mall; 意见反馈 opens what its SDK stand-in
	 * offers, which is no screen.
	 */
	@Test
	public void entriesFollowPermissions() {
		// familyManager -1: the permission is absent, and so is its entry.
		IndexActivity member = my("13800000003", null, -1);
		assertTrue(shows(member, "我的订单") && shows(member, "设置"));
		assertNull(withText(member.getWindow().getDecorView(), "成员管理"));
		tap(member, "意见反馈");
		// Nothing is started, which is what the check rests on.
		assertNull(shadowOf(member).getNextStartedActivity());

		// A community where a member without a house is shown 成员管理 but may not use it.
		backend.db.getAsJsonObject("permissions").getAsJsonObject("member").addProperty("familyManager", "ICON");
		IndexActivity unverified = my("13800000003", null, 0);
		tap(unverified, "成员管理");
		assertTrue(toasted("您还没有认证"));
		assertEquals(R_Verify1Activity.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());

		// A tenant of h-102 sees 成员管理 (type 0) but is told no.
		JsonObject tenant = backend.find("roles", "userGuid", "u-family").deepCopy();
		tenant.addProperty("userGuid", "u-new");
		tenant.addProperty("houseGuid", "h-102");
		tenant.getAsJsonObject("role").addProperty("role", "tenant");
		backend.table("roles").add(tenant);
		IndexActivity renter = my("13800000003", "h-102", 0);
		tap(renter, "成员管理");
		assertTrue(toasted("您没有权限使用该功能，如有疑问请联系我们！"));
		assertNull(shadowOf(renter).getNextStartedActivity());
	}

	/** Signs in (with the house, or in 阳光花园 without one) and opens the My tab once the permissions are in. */
	private IndexActivity my(String mobile, String house, int familyManager) {
		signIn(mobile, house);
		if (house == null) {
			chooseCommunity("c-sunny");
		}
		// Permissions are asked again after a while; here each time.
		PreferenceUtil.get().setLong("KEY_LAST_REFRESHPERMISSION_TIME_" + Constant.getPermissionKey(), 0);
		IndexActivity index = startIndex();
		// Waiting for these exact values keeps the tab from being read with the permissions of an
		// earlier sign-in; authentication holds only with a house.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("feedback") == 2
				&& Constant.getPermissions().getType("familyManager") == familyManager
				&& Constant.getPermissions().authentication == (house != null)));
		settle(200);
		tap(index, "我的");
		return index;
	}
}
