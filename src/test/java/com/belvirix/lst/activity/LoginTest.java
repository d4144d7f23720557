package com.belvirix.lst.activity;

import android.view.View;
import android.widget.ListView;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.RoleActivity;
import com.android.silin.ui.login.LoginUI;

import org.junit.Test;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTestSupport {

	IndexActivity index;

	/** The login screen as the My tab opens it for a guest in 阳光花园. */
	R_LoginActivity openLogin() {
		chooseCommunity("c-sunny");
		index = home();
		click(index, "我的");
		return started(index, R_LoginActivity.class);
	}

	static void logIn(R_LoginActivity login, String tel, String pwd) {
		LoginUI ui = find(login.getWindow().getDecorView(), LoginUI.class);
		ui.editListView.getEditText(0).setText(tel);
		ui.editListView.getEditText(1).setText(pwd);
		ui.button.performClick();
	}

	/** A user with one house: its community and permissions load, the My tab shows the house. */
	@Test
	public void logInWithOneHouse() {
		R_LoginActivity login = openLogin();
		logIn(login, "13800000002", "123456");
		assertTrue(waitFor(login::isFinishing));
		assertEquals("登录成功，欢迎回来！", toast());
		assertEquals("13800000002", PreferenceUtil.get().getString("tel_last", null));
		assertEquals("u-family", backend.tokens.get(PreferenceUtil.get().getString("loginToken", null)));
		assertTrue("push alias bound", waitFor(() -> PreferenceUtil.get().getBoolean("isALiyunBind", false)));
		assertEquals("h-101", Constant.getHouseGuid());
		click(index, "我的");
		assertTrue(waitFor(() -> shows(index, "东区1号楼1单元101")));
	}

	/** A user with houses in two communities picks one on the room screen; that community becomes current. */
	@Test
	public void logInWithSeveralHousesPicksOne() {
		R_LoginActivity login = openLogin();
		logIn(login, "13800000001", "123456");
		assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null));
		RoleActivity rooms = started(login, RoleActivity.class);
		ListView list = find(rooms.getWindow().getDecorView(), ListView.class);
		int lake = holds(list.getAdapter().getView(0, null, list), "翠湖苑") ? 0 : 1;
		View row = list.getAdapter().getView(lake, null, list);
		assertTrue(holds(row, "湖景楼808"));
		list.performItemClick(row, lake, lake);
		assertTrue(waitFor(login::isFinishing));
		assertEquals("c-lake", Constant.getCommunity_guid());
		assertEquals("h-lake-1", Constant.getHouseGuid());
		assertEquals("u-owner", Constant.getUser_guid());
	}

	/** A user without a house gets the member permissions of the current community. */
	@Test
	public void logInWithoutHouse() {
		R_LoginActivity login = openLogin();
		logIn(login, "13800000003", "123456");
		assertTrue(waitFor(login::isFinishing));
		assertNull(Constant.getRole());
		assertEquals("u-new", Constant.getUser_guid());
		// 意见反馈 is open to members (ACCESS), not to guests (ICON).
		assertTrue(waitFor(() -> Constant.getPermissions().getType("feedback") == 2));
	}

	/** The screen's own checks, and the server's refusals of an unknown number and a wrong password. */
	@Test
	public void logInRefusesBadInput() {
		R_LoginActivity login = openLogin();
		logIn(login, "", "123456");
		assertEquals("请输入手机号码!", toast());
		logIn(login, "1380000", "123456");
		assertEquals("请输入正确的手机号码!", toast());
		logIn(login, "13800000002", "");
		assertEquals("请输入密码!", toast());
		logIn(login, "13900000000", "123456");
		assertTrue(waitFor(() -> "该手机号未注册".equals(toast())));
		logIn(login, "13800000002", "654321");
		assertTrue(waitFor(() -> "密码错误".equals(toast())));
		assertFalse(login.isFinishing());
		assertFalse(Constant.isLogined());
	}
}
