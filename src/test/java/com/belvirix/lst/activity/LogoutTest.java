package com.belvirix.lst.activity;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;

import org.junit.Test;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AccountTestSupport {

	/** 设置 -> 退出登录 -> 确认: the server ends the session, the app drops user and house, reloads a guest's permissions and opens login. */
	@Test
	public void logOut() {
		signIn("13800000002", "h-101");
		String token = PreferenceUtil.get().getString("loginToken", null);
		IndexActivity index = home();
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("billing") == 2));
		click(index, "我的");
		click(index, "设置");
		SystemSetActivity settings = started(index, SystemSetActivity.class);
		click(settings, "退出登录");
		clickDialog("确认");
		assertTrue(waitFor(() -> !Constant.isLogined()));
		assertFalse(backend.tokens.containsKey(token));
		assertNull(Constant.getRole());
		// A guest sees 物业账单 as an icon only.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("billing") == 0));
		assertEquals(R_LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(shows(index, "阳光花园"));
	}
}
