package com.android.silin.receiver;

import android.app.Application;
import android.content.Intent;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.baoxiu_tianyueheng.activity.BaoXiu_List_Activty_TianYueHeng;
import com.android.silin.index.IndexActivity;
import com.belvirix.lst.activity.HB_BillActivity;
import com.belvirix.lst.activity.H_SystemInfoActivity;
import com.belvirix.lst.activity.PropertyNotificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Aliyun pushes, delivered to the app's receiver as the push SDK delivers them. */
public class ALiYunReceiverTest extends HouseTestBase {

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh receiver.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ALiYunReceiver receiver = new ALiYunReceiver();

	/** Each notification adds one to the unread count and the launcher badge; each one opened takes one off. */
	@Test
	public void notificationsCountOnTheBadge() {
		receiver.onNotification(app, "物业通告", "1号楼停水通知", new HashMap<String, String>());
		receiver.onNotification(app, "物业账单", "3月物业费", new HashMap<String, String>());
		assertEquals(2, PreferenceUtil.get().getInt("appUnReadNumCommunity", 0));
		assertEquals(2, badge());
		// Opening with null extras only lowers the count.
		receiver.onNotificationOpened(app, "物业通告", "1号楼停水通知", null);
		assertEquals(1, badge());
		receiver.onNotificationOpened(app, "物业账单", "3月物业费", null);
		// The default of -1 keeps a missing key from passing as 0.
		assertEquals(0, PreferenceUtil.get().getInt("appUnReadNumCommunity", -1));
		assertEquals(0, badge());
	}

	/**
	 * Opened in the current community and house, a push opens the screen of its permission (and the My
	 * tab is told to refresh); a permission the house lacks, or no community, opens nothing.
	 */
	@Test
	public void openingRoutesByPermission() {
		signIn("13800000001", "h-lake-1");
		startIndex();
		// Routing reads the permissions, so the lake's set must be in before any push is opened.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("issueReportv2") == 2));
		assertEquals(BaoXiu_List_Activty_TianYueHeng.class.getName(), open("c-lake", "h-lake-1", "issueReportv2"));
		assertTrue(broadcast("refreshMyUI"));
		assertEquals(PropertyNotificationActivity.class.getName(), open("c-lake", "h-lake-1", "notice"));
		// Without a house, the push is routed by the community alone.
		assertEquals(HB_BillActivity.class.getName(), open("c-lake", null, "billing"));
		// notify needs no community.
		assertEquals(H_SystemInfoActivity.class.getName(), open(null, null, "notify"));

		// 翠湖苑 has no shop.
		deliver("c-lake", "h-lake-1", "mall");
		// Unlike notify, a notice without a community opens nothing.
		deliver(null, null, "notice");
		// The settle gives a late start time to show before checking that none came.
		settle(500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * A push for another community switches to it first — its community, house and permissions — then
	 * refreshes the home tab and opens the screen; without a house it takes the user's first house there.
	 */
	@Test
	public void pushForAnotherCommunitySwitchesFirst() {
		signIn("13800000001", "h-101");
		IndexActivity index = startIndex();
		assertTrue(waitFor(() -> Constant.getPermissions() != null && shows(index, "阳光花园")));

		assertEquals(PropertyNotificationActivity.class.getName(), open("c-lake", "h-lake-1", "notice"));
		assertEquals("c-lake", Constant.getCommunity_guid());
		assertEquals("h-lake-1", Constant.getHouseGuid());
		assertEquals("湖景楼808", Constant.getRole().address);
		assertEquals(2, Constant.getPermissions().getType("heating"));
		assertTrue(waitFor(() -> shows(index, "翠湖苑")));

		// With no house given, the user's first house in c-sunny, h-101, is taken.
		assertEquals(HB_BillActivity.class.getName(), open("c-sunny", null, "billing"));
		assertEquals("c-sunny", Constant.getCommunity_guid());
		assertEquals("h-101", Constant.getHouseGuid());
		assertEquals(-1, Constant.getPermissions().getType("heating"));
		assertTrue(waitFor(() -> shows(index, "阳光花园")));
	}

	/** A push for another house of the current community switches the house only, staying in the community. */
	@Test
	public void pushForAnotherHouseSwitchesTheHouse() {
		JsonObject role = backend.find("roles", "houseGuid", "h-101").deepCopy();
		role.addProperty("houseGuid", "h-102");
		role.addProperty("address", "东区1号楼1单元102");
		role.addProperty("house_number", "102");
		backend.table("roles").add(role);
		signIn("13800000001", "h-101");
		startIndex();
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		// This moves the current community to 翠湖苑 first.
		open("c-lake", "h-lake-1", "notice");
		// Back in 阳光花园 (signed in there again), a push for its other house comes.
		signIn("13800000001", "h-101");
		assertEquals(HB_BillActivity.class.getName(), open("c-sunny", "h-102", "billing"));
		assertEquals("h-102", Constant.getHouseGuid());
		assertEquals("东区1号楼1单元102", Constant.getRole().address);
		assertEquals("c-sunny", Constant.getCommunity_guid());
	}

	/** Opens a push with these extras; the class of the screen it started (after any switch). */
	String open(String communityGuid, String houseGuid, String permission) {
		deliver(communityGuid, houseGuid, permission);
		// Peek waits without consuming the start that is read next.
		assertTrue("a screen started", waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	void deliver(String communityGuid, String houseGuid, String permission) {
		// The JSON is built by hand with unescaped values, so the values must hold no quotes.
		// Absent arguments are left out rather than sent as null.
		StringBuilder extra = new StringBuilder("{\"permission\":\"" + permission + "\"");
		if (communityGuid != null) {
			extra.append(",\"communityGuid\":\"").append(communityGuid).append("\"");
		}
		if (houseGuid != null) {
			extra.append(",\"houseGuid\":\"").append(houseGuid).append("\"");
		}
		// Earlier starts and broadcasts are cleared so that open and broadcast see only this
		// push's.
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).clearBroadcastIntents();
		receiver.onNotificationOpened(app, "title", "summary", extra.append("}").toString());
	}

	boolean broadcast(String action) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	/** The count of the last badge broadcast. */
	int badge() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The search runs from the newest broadcast so that the latest count wins; -1 means none
		// was sent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}
}
