/*
 * Robolectric tests of the forgotten-password and change-password flows. Each is checked through
 * the toasts the screens show and through the users row in the test backend, whose password field
 * holds the md5 of the plain text. openFind reaches the reset screens from the login screen that
 * the My tab opens, and it stores that screen in the login field, which the reset test later uses
 * to log in, so openFind must run first. openChangePassword signs in and goes through the personal
 * settings; fill enters the three fields and presses the button. Local input checks are asserted
 * at once, and server answers through waitFor.
 */
package com.belvirix.lst.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.login.LoginUI;
import com.android.silin.ui.login.R_ResetUI;
import com.android.silin.ui.login.R_TelCodeUI;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AccountTestSupport {

	/** 忘记密码: a code sent to the phone, checked, a new password set; then the new one logs in and the old one doesn't. */
	@Test
	public void forgottenPasswordIsReset() {
		R_PwdFind1Activity find = openFind("13800000002");
		R_TelCodeUI ui = find(find.getWindow().getDecorView(), R_TelCodeUI.class);
		assertEquals("13800000002", ui.phoneEdit.getText().toString());
		ui.buttonSend.performClick();
		assertTrue(waitFor(() -> "短信验证码已发送！".equals(toast())));
		// The real code is read from the backend's resetCodes row for the phone, not from the
		// screen.
		String code = backend.find("resetCodes", "mobile", "13800000002").get("code").getAsString();

		// Picks a code that cannot be the sent one: if the sent code is 111111 it enters 222222,
		// otherwise 111111.
		ui.codeEdit.setText(code.equals("111111") ? "222222" : "111111");
		ui.button.performClick();
		assertTrue(waitFor(() -> "验证码错误或已过期！".equals(toast())));
		ui.codeEdit.setText(code);
		ui.button.performClick();
		// A right code finishes the first step and starts R_PwdFind2Activity, which is read next.
		assertTrue(waitFor(find::isFinishing));

		R_PwdFind2Activity reset = started(find, R_PwdFind2Activity.class);
		R_ResetUI rui = find(reset.getWindow().getDecorView(), R_ResetUI.class);
		rui.editListView.getEditText(0).setText("654321");
		rui.editListView.getEditText(1).setText("654321");
		rui.button.performClick();
		assertTrue(waitFor(reset::isFinishing));
		assertEquals("密码重置成功，请重新登录！", toast());

		// The old password must now fail, and the new one must finish the login as the account's
		// user guid.
		LoginTest.logIn(login, "13800000002", "123456");
		assertTrue(waitFor(() -> "密码错误".equals(toast())));
		LoginTest.logIn(login, "13800000002", "654321");
		assertTrue(waitFor(login::isFinishing));
		assertEquals("u-family", Constant.getUser_guid());
	}

	/** The reset screens' own checks, an unknown number, and a reset with a code that was never sent. */
	@Test
	public void forgottenPasswordRefusals() {
		R_PwdFind1Activity find = openFind("");
		R_TelCodeUI ui = find(find.getWindow().getDecorView(), R_TelCodeUI.class);
		ui.buttonSend.performClick();
		assertEquals("请输入手机号！", toast());
		ui.phoneEdit.setText("13900000000");
		ui.buttonSend.performClick();
		assertTrue(waitFor(() -> "该手机号未注册".equals(toast())));
		ui.phoneEdit.setText("13800000002");
		ui.button.performClick();
		assertEquals("请输入验证码！", toast());

		// Starts the second step directly with a code that was never sent, so the server refuses
		// the reset at the end and the stored hash stays that of 123456.
		R_PwdFind2Activity.start(find, "13800000002", "123456");
		R_PwdFind2Activity reset = started(find, R_PwdFind2Activity.class);
		R_ResetUI rui = find(reset.getWindow().getDecorView(), R_ResetUI.class);
		rui.editListView.getEditText(0).setText("6543");
		rui.editListView.getEditText(1).setText("6543");
		rui.button.performClick();
		assertEquals("请输入6位或6位以上密码！", toast());
		rui.editListView.getEditText(0).setText("654321");
		rui.editListView.getEditText(1).setText("654322");
		rui.button.performClick();
		// The mismatch message appears in a NewDataToast, whose text newDataToast reads from that
		// toast's own view.
		assertEquals("两次密码输入不一致！", newDataToast());
		rui.editListView.getEditText(1).setText("654321");
		rui.button.performClick();
		assertTrue(waitFor(() -> "验证码错误或已过期".equals(toast())));
		assertEquals(Backend.md5("123456"), backend.find("users", "mobile", "13800000002").get("password").getAsString());
	}

	/** 修改密码 from the personal settings: the server takes the new password and the session goes on. */
	@Test
	public void changePassword() {
		UpdatePasswordActivity change = openChangePassword();
		fill(change, "123456", "abcdef", "abcdef");
		assertTrue(waitFor(change::isFinishing));
		assertEquals("修改密码成功！", toast());
		assertEquals(Backend.md5("abcdef"), backend.find("users", "mobile", "13800000002").get("password").getAsString());
		// The session that the app sends is the one that the change gave.
		assertEquals("u-family", backend.tokens.get(PreferenceUtil.get().getString("loginToken", null)));
	}

	/** The change screen's own checks, and a wrong old password. */
	@Test
	public void changePasswordRefusals() {
		UpdatePasswordActivity change = openChangePassword();
		fill(change, "123456", "abc", "abc");
		assertEquals("请输入6位或6位以上密码！", newDataToast());
		fill(change, "123456", "abcdef", "abcdeg");
		assertEquals("两次密码输入不一致！", newDataToast());
		// The server refuses a wrong old password: the screen stays open and the stored hash is
		// unchanged.
		fill(change, "111111", "abcdef", "abcdef");
		assertTrue(waitFor(() -> "原密码错误".equals(toast())));
		assertFalse(change.isFinishing());
		assertEquals(Backend.md5("123456"), backend.find("users", "mobile", "13800000002").get("password").getAsString());
	}

	/**
	 * Set by openFind; the reset test logs in on this screen after the reset.
	 */
	R_LoginActivity login;

	/** 忘记密码 on the login screen that the My tab opens, with the phone field holding tel. */
	R_PwdFind1Activity openFind(String tel) {
		chooseCommunity("c-sunny");
		IndexActivity index = home();
		click(index, "我的");
		login = started(index, R_LoginActivity.class);
		// Prefills the login phone field, which the first reset step must carry over into its own
		// phone field.
		find(login.getWindow().getDecorView(), LoginUI.class).editListView.getEditText(0).setText(tel);
		click(login, "忘记密码");
		return started(login, R_PwdFind1Activity.class);
	}

	UpdatePasswordActivity openChangePassword() {
		signIn("13800000002", "h-101");
		IndexActivity index = home();
		click(index, "我的");
		// Tapping the community name row in the My tab opens the personal settings.
		click(index, "阳光花园");
		PersonSetActivity set = started(index, PersonSetActivity.class);
		click(set, "修改密码");
		return started(set, UpdatePasswordActivity.class);
	}

	static void fill(UpdatePasswordActivity a, String old, String new1, String new2) {
		((EditText) a.findViewById(R.id.et_person_password)).setText(old);
		((EditText) a.findViewById(R.id.et_new_password1)).setText(new1);
		((EditText) a.findViewById(R.id.et_new_password2)).setText(new2);
		a.findViewById(R.id.button).performClick();
	}

	/** The text of the NewDataToast shown last. */
	static String newDataToast() {
		// Reads the message view of the latest toast, so it needs a toast with a custom view that
		// holds new_data_toast_message.
		return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.new_data_toast_message)).getText());
	}
}
