/*
 * Logs a user in through the 我的 tab, then checks that the push device id was bound to that account
 * and uploaded to the backend. It also checks that logging out from 设置 unbinds the account and
 * clears the upload flag. Each step after a tap waits with waitFor, since login, upload and logout
 * finish asynchronously.
 */
package com.android.silin.baoxiu_tianyueheng.utils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.login.LoginUI;
import com.belvirix.lst.activity.R_LoginActivity;
import com.belvirix.lst.activity.SystemSetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Aliyun push account of the device: bound at login, with the device id uploaded; unbound at logout. */
public class InitALiYunPushTest extends HouseTestBase {

	@Test
	public void loginBindsAndUploadsTheDeviceLogoutUnbinds() {
		// The id is read before login so the backend row can be found by the same id the push
		// service reports.
		String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
		chooseCommunity("c-sunny");
		IndexActivity index = startIndex();
		tap(index, "我的");
		R_LoginActivity login = started(index, R_LoginActivity.class);
		LoginUI ui = find(login.getWindow().getDecorView(), LoginUI.class);
		ui.editListView.getEditText(0).setText("13800000002");
		ui.editListView.getEditText(1).setText("123456");
		ui.button.performClick();
		// The row appears only once login has finished and the device upload has reached the
		// backend.
		assertTrue(waitFor(() -> backend.find("pushDevices", "deviceId", deviceId) != null));
		JsonObject device = backend.find("pushDevices", "deviceId", deviceId);
		assertEquals("u-family", device.get("userGuid").getAsString());
		assertEquals("ANDROID", device.get("platform").getAsString());
		assertEquals("u-family", PushServiceFactory.getBoundAccountForTest());
		assertTrue(waitFor(() -> PreferenceUtil.get().getBoolean("isALiyunDeviceIdUp", false)));

		assertTrue(waitFor(login::isFinishing));
		// The login screen closes before the permissions that it asked for arrive; the 我的 tab waits for them.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("billing") == 2));
		tap(index, "我的");
		tap(index, "设置");
		SystemSetActivity settings = started(index, SystemSetActivity.class);
		tap(settings, "退出登录");
		// Logout asks for confirmation, and the tap goes to the newest dialog.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		assertTrue(waitFor(() -> PushServiceFactory.getBoundAccountForTest() == null));
		// The default is true, so this passes only if logout stored false, not if the key is
		// simply absent.
		assertTrue(!PreferenceUtil.get().getBoolean("isALiyunDeviceIdUp", true));
	}
}
