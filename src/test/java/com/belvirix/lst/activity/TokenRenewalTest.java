package com.belvirix.lst.activity;

import android.widget.EditText;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cc.hj.android.labrary.utils.MD5Util;
import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A request whose session the server no longer knows (code 412): DataTask logs in again with the stored password. */
public class TokenRenewalTest extends AccountTestSupport {

	IndexActivity index;

	/** Signed in as the login leaves it (with the password kept for renewal), on the nickname screen. */
	UpdateNicknameActivity openNickname(String mobile, String houseGuid) {
		signIn(mobile, houseGuid);
		// Store the password as the login leaves it, as an MD5 hash. Renewal logs in again with
		// this value.
		Constant.setPwd(MD5Util.encode("123456"));
		index = home();
		click(index, "我的");
		click(index, "阳光花园");
		PersonSetActivity set = started(index, PersonSetActivity.class);
		click(set, "昵称");
		return started(set, UpdateNicknameActivity.class);
	}

	static void save(UpdateNicknameActivity nick, String name) {
		((EditText) nick.findViewById(R.id.et_alert_nickname)).setText(name);
		click(nick, "保存");
	}

	/** The session ran out: the app logs in again once, retries, and the change is made. */
	@Test
	public void expiredSessionIsRenewed() {
		UpdateNicknameActivity nick = openNickname("13800000002", "h-101");
		// With every token forgotten, the next request gets code 412 and triggers renewal.
		backend.tokens.clear();
		save(nick, "小李");
		assertTrue(waitFor(nick::isFinishing));
		assertEquals("修改成功！", toast());
		assertEquals("小李", backend.find("users", "mobile", "13800000002").get("nickName").getAsString());
		// The token renewal saved to preferences now belongs to the user on the server.
		assertEquals("u-family", backend.tokens.get(PreferenceUtil.get().getString("loginToken", null)));
	}

	/** Renewal refused: a password changed elsewhere (414) or an account gone (411) signs the user out and opens login. */
	@Test
	public void refusedRenewalOpensLogin() {
		UpdateNicknameActivity nick = openNickname("13800000002", "h-101");
		// The stored hash no longer matches the server's password, so renewal is refused with 414.
		backend.find("users", "mobile", "13800000002").addProperty("password", Backend.md5("999999"));
		backend.tokens.clear();
		save(nick, "小李");
		assertTrue(waitFor(() -> !Constant.isLogined()));
		assertTrue(ShadowToast.showedToast("密码已被修改，请重新登录！"));
		assertEquals(R_LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// The refused request is not retried, so the nickname stays unchanged.
		assertEquals("李家人", backend.find("users", "mobile", "13800000002").get("nickName").getAsString());

		signIn("13800000001", "h-101");
		Constant.setPwd(MD5Util.encode("123456"));
		// With the account deleted, renewal fails with 411 instead.
		backend.table("users").remove(backend.find("users", "mobile", "13800000001"));
		backend.tokens.clear();
		// Clear earlier toasts so that assertFalse only sees toasts from this second case.
		ShadowToast.reset();
		// This reuses the nickname screen opened in the first case.
		save(nick, "老张");
		assertTrue(waitFor(() -> !Constant.isLogined()));
		assertFalse(ShadowToast.showedToast("密码已被修改，请重新登录！"));
		assertEquals(R_LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}
}
