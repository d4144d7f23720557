package com.belvirix.lst.activity;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.login.R_Register1UI;
import com.android.silin.ui.login.R_Register2UI;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New numbers register here; 13800000001 already has an account.
 */
public class RegisterTest extends AccountTestSupport {

	R_LoginActivity login;

	/** The 注册 tab of the login screen that the My tab opens, with a phone and a password entered. */
	R_Register1UI openRegister(String tel, String pwd) {
		// No one is signed in, so the My tab leads to the login screen.
		chooseCommunity("c-sunny");
		IndexActivity index = home();
		click(index, "我的");
		login = started(index, R_LoginActivity.class);
		click(login, "注册");
		settle(200);
		R_Register1UI ui = find(login.getWindow().getDecorView(), R_Register1UI.class);
		// Field 0 is the phone number and field 1 the password.
		ui.editListView.getEditText(0).setText(tel);
		ui.editListView.getEditText(1).setText(pwd);
		return ui;
	}

	/** The code sent to the phone is asked for; a wrong one is refused; the right one makes the account and logs in. */
	@Test
	public void registerWithSmsCode() {
		openRegister("13800000004", "abcdef").button.performClick();
		// Waits for step 2 to start; the toast is shown by then.
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals("短信验证码已发送！", toast());
		R_Register2Activity step2 = started(login, R_Register2Activity.class);
		R_Register2UI ui = find(step2.getWindow().getDecorView(), R_Register2UI.class);
		assertTrue(shows(step2, "短信验证码已发送至：13800000004"));
		String code = backend.find("verifyCodes", "mobile", "13800000004").get("code").getAsString();

		// Picks a code guaranteed to differ from the real one, whichever it is.
		ui.codeEdit.setText(code.equals("111111") ? "222222" : "111111");
		ui.button.performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(toast())));
		// A wrong code must not create the account.
		assertNull(backend.find("users", "mobile", "13800000004"));

		ui.codeEdit.setText(code);
		ui.button.performClick();
		assertTrue(waitFor(step2::isFinishing));
		assertEquals("注册成功，请选择您的社区！", toast());
		JsonObject user = backend.find("users", "mobile", "13800000004");
		// The server stores the MD5 of the password, not the password itself.
		assertEquals(Backend.md5("abcdef"), user.get("password").getAsString());
		// Logged in: the session that the app sends belongs to the new account.
		assertTrue(waitFor(() -> Constant.getUser() != null && Constant.getUser().user.token != null));
		// The token saved in preferences maps, on the server, to the new account's guid.
		assertEquals(user.get("userGuid").getAsString(), backend.tokens.get(PreferenceUtil.get().getString("loginToken", null)));
		assertEquals("13800000004", Constant.getMobile());
	}

	/** The first step's own checks, and a number that already has an account. */
	@Test
	public void registerRefusesBadInput() {
		R_Register1UI ui = openRegister("", "abcdef");
		ui.button.performClick();
		settle(100);
		assertEquals("请输入您的手机号码！", toast());
		// Ten digits starting with 2 are not taken as a phone number.
		ui.editListView.getEditText(0).setText("2380000000");
		ui.button.performClick();
		settle(100);
		assertEquals("请输入正确的手机号！", toast());
		ui.editListView.getEditText(0).setText("13800000004");
		// Three characters are too short; at least six are needed.
		ui.editListView.getEditText(1).setText("abc");
		ui.button.performClick();
		settle(100);
		assertEquals("请输入6位或6位以上密码！", toast());
		ui.editListView.getEditText(0).setText("13800000001");
		ui.editListView.getEditText(1).setText("abcdef");
		ui.button.performClick();
		assertTrue(waitFor(() -> "该手机号已注册".equals(toast())));
		// No failed check may start step 2.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
