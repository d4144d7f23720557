/*
 * Robolectric tests for the pass screen (T_TdcActivity) and the visitor invitation screen
 * (T_TdcInviteActivity), run against the test backend's passes and invitations tables. Each test
 * signs a user in, opens or builds the screen, and waits for its asynchronous loads. It then
 * compares the QR text, the toasts and the stored rows. On the invitation form the EditTexts,
 * DatePicker and TimePickers have no ids to look them up by, so they are taken by their position
 * in the view tree through all.
 */
package com.belvirix.lst.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.android.silin.java_new.TO_Role;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoorPassTest extends LifeTestSupport {

	/**
	 * The QR is expected to hold "PASS:" plus the code of the passes row whose userGuid is
	 * u-owner. The row is read fresh on each call, so after a renewal it gives the new code rather
	 * than the first one.
	 */
	String passCode() {
		return "PASS:" + backend.find("passes", "userGuid", "u-owner").get("code").getAsString();
	}

	/** 通行证: the house info comes first when the role has no area; the QR holds the server's pass; 更新二维码 renews it. */
	@Test
	public void myPassShowsTheServersCodeAndRenews() {
		IndexActivity index = home("13800000001", "h-101", "通行证");
		// A role from verification may not carry its address parts yet.
		TO_Role role = Constant.getRole();
		role.area = null;
		Constant.setRole(role);
		click(index, "通行证");
		T_TdcActivity pass = started(index, T_TdcActivity.class);
		assertTrue(waitFor(() -> qr(pass) != null));
		assertEquals("东区", Constant.getRole().area);
		String first = passCode();
		assertEquals(first, qr(pass));

		click(pass, "更新二维码");
		assertTrue(waitFor(() -> qr(pass) != null && !first.equals(qr(pass))));
		assertNotEquals(first, passCode());
		assertEquals(passCode(), qr(pass));
	}

	/** The pass screen turns automatic brightness off at full brightness, and puts the user's mode back when it stops. */
	@Test
	public void passScreenBrightensAndPutsTheModeBack() throws Exception {
		signIn("13800000001", "h-101");
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		ActivityController<T_TdcActivity> c = Robolectric.buildActivity(T_TdcActivity.class).setup();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		// screenBrightness is on a 0 to 1 scale, so 1f is full brightness for this window.
		assertEquals(1f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
		// The mode is expected back only after pause and stop have both run; after setup alone it
		// is still manual.
		c.pause().stop();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	/** A user without a house in the community gets no pass, no renewal, and no visitor pass. */
	@Test
	public void noHouseNoPass() {
		// A null house followed by choosing c-sunny gives a signed-in user in the community with
		// no house there.
		signIn("13800000003", null);
		chooseCommunity("c-sunny");
		T_TdcActivity pass = Robolectric.buildActivity(T_TdcActivity.class).setup().get();
		assertTrue(waitFor(() -> "获取二维码失败，请重试！".equals(toast())));
		click(pass, "更新二维码");
		assertTrue(waitFor(() -> "更新二维码失败！".equals(toast())));
		// With the load and the renewal both refused, no QR is drawn and the passes table stays
		// empty, so neither call created a row.
		assertEquals(null, qr(pass));
		assertEquals(0, backend.table("passes").size());

		// Nor a visitor pass: the refusal says so and the form shows again.
		click(pass, "发起邀请");
		T_TdcInviteActivity invite = started(pass, T_TdcInviteActivity.class);
		// The fields come in view-tree order: index 0 is the phone, 1 the name and, in the other
		// test, 2 the id card. Reordering the layout breaks these indices.
		List<EditText> edits = all(invite.getWindow().getDecorView(), EditText.class);
		edits.get(0).setText("13912345678");
		edits.get(1).setText("赵访客");
		click(invite, "生成通行证");
		assertTrue(waitFor(() -> "通行证生成失败，请重试！".equals(toast())));
		assertTrue(shows(invite, "生成通行证"));
		assertEquals(0, backend.table("invitations").size());
	}

	/** 发起邀请: the visitor's details and time are checked, the server's visitor pass shows as a QR, saved and sent by SMS or WeChat. */
	@Test
	public void visitorPassIsMadeSavedAndShared() throws Exception {
		signIn("13800000001", "h-101");
		T_TdcActivity pass = Robolectric.buildActivity(T_TdcActivity.class).setup().get();
		assertTrue(waitFor(() -> qr(pass) != null));
		click(pass, "发起邀请");
		T_TdcInviteActivity invite = started(pass, T_TdcInviteActivity.class);
		List<EditText> edits = all(invite.getWindow().getDecorView(), EditText.class);
		EditText phone = edits.get(0), name = edits.get(1), card = edits.get(2);

		// The checks fire in a fixed order (phone, then name, then id card), each with its own
		// toast read right after the click. The 14-digit card is refused and the 18-character one
		// is accepted.
		click(invite, "生成通行证");
		assertEquals("手机号不能为空！", toast());
		phone.setText("13912345678");
		click(invite, "生成通行证");
		assertEquals("姓名不能为空！", toast());
		name.setText("赵访客");
		card.setText("11010119900101");
		click(invite, "生成通行证");
		assertEquals("身份证不合法！", toast());
		card.setText("110101199001011234");

		// day starts as today. Setting it a year back draws the date refusal, then it is moved to
		// tomorrow, and that date is the one the invitation stores.
		Calendar day = Calendar.getInstance();
		click(invite, "到访日期");
		DatePicker date = all(invite.getWindow().getDecorView(), DatePicker.class).get(0);
		date.updateDate(day.get(Calendar.YEAR) - 1, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(invite, "确定");
		assertEquals("到访日期应设为今日之后", toast());
		day.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(invite, "确定");

		click(invite, "有效时间");
		// The first TimePicker is the start and the second the end. 09:00 to 09:30 is 30 minutes,
		// under the one-hour minimum, so it is refused; 09:00 to 18:00 is accepted and shown with
		// the dashes.
		List<TimePicker> times = all(invite.getWindow().getDecorView(), TimePicker.class);
		times.get(0).setCurrentHour(9);
		times.get(0).setCurrentMinute(0);
		times.get(1).setCurrentHour(9);
		times.get(1).setCurrentMinute(30);
		click(invite, "确定");
		assertEquals("间隔时间不能少于一个小时！", toast());
		times.get(1).setCurrentHour(18);
		times.get(1).setCurrentMinute(0);
		click(invite, "确定");
		assertTrue(shows(invite, "09:00  —  18:00"));

		click(invite, "生成通行证");
		assertTrue(waitFor(() -> qr(invite) != null));
		JsonObject inv = backend.table("invitations").get(0).getAsJsonObject();
		assertEquals("VISIT:" + inv.get("code").getAsString(), qr(invite));
		assertEquals("赵访客", inv.get("name").getAsString());
		assertEquals("13912345678", inv.get("phone").getAsString());
		assertEquals("110101199001011234", inv.get("idcard").getAsString());
		// The expected active_start is tomorrow at 09:00:00.000 local time. active_end is 9 ×
		// 3,600,000 = 32,400,000 ms later, which is 18:00 of the same day.
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		assertEquals(day.getTimeInMillis(), inv.get("active_start").getAsLong());
		assertEquals(day.getTimeInMillis() + 9 * 3600000L, inv.get("active_end").getAsLong());

		// The phone's camera folder, where the pass is saved.
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		click(invite, "短信发送");
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("13912345678", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").startsWith("赵访客先生/女士，您好！"));
		// The stream Uri's path is opened as a plain file, so a file Uri is expected; a length
		// above zero shows the QR image was actually written.
		File saved = new File(((Uri) sms.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(saved.length() > 0);
		click(invite, "微信发送");
		assertEquals("com.tencent.mm", shadowOf(invite).getNextStartedActivity().getComponent().getPackageName());
	}

	/**
	 * A depth-first, pre-order walk. A view that matches c is added without searching its
	 * children, and no match gives an empty list.
	 */
	static <T extends View> List<T> all(View v, Class<T> c) {
		List<T> list = new ArrayList<T>();
		if (c.isInstance(v)) {
			list.add(c.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				list.addAll(all(((ViewGroup) v).getChildAt(i), c));
			}
		}
		return list;
	}
}
