package com.qq.xgdemo.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.belvirix.lst.activity.HB_BillDetailsActivity;
import com.belvirix.lst.activity.H_SystemInfoDetailActivity;
import com.belvirix.lst.activity.PropertyNotificationDetailsActivity;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** XG push: text messages delivered to the app's receiver, and the registration of the device. */
public class MessageReceiverTest extends HouseTestBase {

	Application app = RuntimeEnvironment.getApplication();
	MessageReceiver receiver = new MessageReceiver();

	/**
	 * A notice message (msgType 1) shows a notification that opens the notice through the main screen, and
	 * the notice count is asked again at once.
	 */
	@Test
	public void noticeMessageShowsNotificationOpeningTheNotice() {
		home();
		assertTrue(waitFor(() -> PreferenceUtil.get().getInt("key_counts_notice_c-sunny", 0) == 3));
		JsonObject n = new JsonObject();
		n.addProperty("id", "601");
		n.addProperty("community_guid", "c-sunny");
		n.addProperty("title", "今晚停电检修");
		n.addProperty("summary", "今晚停电检修");
		n.addProperty("content", "<p>今晚22:00至24:00停电检修。</p>");
		n.addProperty("published", String.valueOf(System.currentTimeMillis() / 1000));
		backend.table("notices").add(n);

		receiver.onTextMessage(app, new XGPushTextMessage("物业通告", "今晚停电检修", "{\"msgType\":1,\"id\":\"601\"}"));
		assertTrue(waitFor(() -> PreferenceUtil.get().getInt("key_counts_notice_c-sunny", 0) == 4));
		Notification shown = notifications().getNotification(1000);
		assertEquals("物业通告", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("今晚停电检修", shown.extras.getString(Notification.EXTRA_TEXT));

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, tapped(shown)).setup().get();
		PropertyNotificationDetailsActivity detail = started(index, PropertyNotificationDetailsActivity.class);
		assertTrue(waitFor(() -> shows(detail, "今晚停电检修")));
	}

	/** A bill message (msgType 2) and a system message (msgType 3) ask their counts again and open their details. */
	@Test
	public void billAndSystemMessagesOpenTheirDetails() {
		home();
		assertTrue(waitFor(() -> PreferenceUtil.get().getLong("key_time_load_count_bill_c-sunny", 0) > 0
				&& PreferenceUtil.get().getLong("key_time_load_count_system_c-sunny", 0) > 0));
		int unpaid = PreferenceUtil.get().getInt("key_count_bill_c-sunny", 0);
		int unread = PreferenceUtil.get().getInt("key_count_system_notice_c-sunny", 0);
		backend.find("bills", "id", "bill-1").addProperty("status", "1");
		backend.find("sysNotices", "notice_id", "301").getAsJsonArray("readBy").add("u-owner");

		receiver.onTextMessage(app, new XGPushTextMessage("物业账单", "3月物业费已缴", "{\"msgType\":2,\"id\":\"bill-1\"}"));
		assertTrue(waitFor(() -> PreferenceUtil.get().getInt("key_count_bill_c-sunny", 0) == unpaid - 1));
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, tapped(notifications().getNotification(1000))).setup().get();
		HB_BillDetailsActivity bill = started(index, HB_BillDetailsActivity.class);
		assertTrue(waitFor(() -> shows(bill, "阳光物业服务有限公司")));

		receiver.onTextMessage(app, new XGPushTextMessage("系统消息", "使用指南", "{\"msgType\":3,\"id\":\"302\"}"));
		assertTrue(waitFor(() -> PreferenceUtil.get().getInt("key_count_system_notice_c-sunny", 0) == unread - 1));
		index = Robolectric.buildActivity(IndexActivity.class, tapped(notifications().getNotification(1000))).setup().get();
		started(index, H_SystemInfoDetailActivity.class);
	}

	/** Nothing is shown for a message without msgType or id, after logout, or for a notice without a community. */
	@Test
	public void messagesThatShowNothing() {
		signIn("13800000003", null);
		receiver.onTextMessage(app, new XGPushTextMessage("物业通告", "?", "{\"msgType\":1,\"id\":\"501\"}"));
		chooseCommunity("c-sunny");
		receiver.onTextMessage(app, new XGPushTextMessage("物业通告", "?", "{\"msgType\":1}"));
		receiver.onTextMessage(app, new XGPushTextMessage("物业通告", "?", "{\"id\":\"501\"}"));
		Constant.setUser(null);
		receiver.onTextMessage(app, new XGPushTextMessage("系统消息", "?", "{\"msgType\":3,\"id\":\"301\"}"));
		assertEquals(0, notifications().size());
	}

	/**
	 * With a community and a user, the main screen registers the device for XG push under the account and
	 * tags the server gives for user, community, house and role.
	 */
	@Test
	public void mainScreenRegistersTheDevice() {
		signIn("13800000002", "h-101");
		startIndex();
		assertTrue(waitFor(() -> backend.find("xgDevices", "device_token", XGPushConfig.getToken(app)) != null));
		JsonObject device = backend.find("xgDevices", "device_token", XGPushConfig.getToken(app));
		assertEquals("u-family", device.get("account").getAsString());
		assertEquals("android", device.get("device_type").getAsString());
		assertEquals("[\"c-sunny\",\"c-sunny_h-101\",\"c-sunny_family\"]", device.get("tags").getAsString());
		assertEquals("h-101", device.get("house_guid").getAsString());
	}

	/** The main screen of the owner of h-101, started with the permissions known (as after a restart). */
	IndexActivity home() {
		signIn("13800000001", "h-101");
		IndexActivity.loadPermissionNet(null);
		assertTrue(waitFor(() -> Constant.getPermissions() != null));
		return startIndex();
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	/** The intent that tapping the notification starts. */
	static Intent tapped(Notification n) {
		Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(IndexActivity.class.getName(), intents[0].getComponent().getClassName());
		return intents[0];
	}
}
