/*
 * Robolectric tests for managing a house's members: the list, removal by sliding a row, the
 * invitation form and the older detail screen. openMembers signs in on h-101 and waits for the
 * familyManager permission. It then goes through the My tab and replays the captured intent into a
 * new PersonFamilyActivity. Outcomes are checked both on screen and in the backend's roles and
 * invites tables. Failures are read from the custom-view toast through newDataToast.
 */
package com.belvirix.lst.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.silin.Constant;
import com.android.silin.HouseTestBase;
import com.android.silin.index.IndexActivity;
import com.android.silin.ui.view.SwipeListView;
import com.google.gson.JsonObject;
import com.veldelor.single.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyTest extends HouseTestBase {

	/** 成员管理 lists the house's other members and open invitations; the owner slides a row open and removes it. */
	@Test
	public void ownerRemovesAMember() {
		PersonFamilyActivity family = openMembers("13800000001").get();
		assertTrue(waitFor(() -> shows(family, "李家人：13800000002")));
		assertTrue(shows(family, "王新人：13800000003") && shows(family, "家属（已邀请）"));
		// The signed-in owner's own entry is not among the rows.
		assertFalse(shows(family, "张业主"));

		SwipeListView list = (SwipeListView) family.findViewById(R.id.lv_family_manage);
		View row = rowWith(list, "李家人：13800000002");
		// scrollX above zero proves the swipe opened the row before the remove control inside it
		// is clicked.
		swipeLeft(list, row);
		assertTrue("row slid open", row.getScrollX() > 0);
		row.findViewById(R.id.item_right).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		assertTrue(waitFor(() -> !shows(family, "李家人")));
		assertTrue(shows(family, "王新人：13800000003"));
		// The removal is checked on the server side as well: no roles row is left for u-family.
		assertTrue(backend.filter("roles", "userGuid", "u-family").isEmpty());
	}

	/** A family member sees the list without 邀请, and the server refuses a removal by anyone but the owner. */
	@Test
	public void familyMemberCanOnlyLook() {
		PersonFamilyActivity family = openMembers("13800000002").get();
		assertTrue(waitFor(() -> shows(family, "张业主：13800000001")));
		// withText returns null here, meaning a family member's screen has no 邀请 control.
		assertNull(withText(family.getWindow().getDecorView(), "邀请"));

		SwipeListView list = (SwipeListView) family.findViewById(R.id.lv_family_manage);
		rowWith(list, "张业主：13800000001").findViewById(R.id.item_right).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		// The server refuses, so the owner's row stays on screen and exactly one owner role for
		// h-101 remains.
		assertTrue(waitFor(() -> "删除失败,请重试...".equals(newDataToast())));
		assertTrue(shows(family, "张业主：13800000001"));
		assertEquals(1, backend.filter("roles", "userGuid", "u-owner").stream()
				.filter(r -> r.get("houseGuid").getAsString().equals("h-101")).count());
	}

	/** 邀请: the screen's own checks, the server's refusal of a member, then an invitation the list shows. */
	@Test
	public void ownerInvitesAMember() {
		ActivityController<PersonFamilyActivity> c = openMembers("13800000001");
		PersonFamilyActivity family = c.get();
		assertTrue(waitFor(() -> shows(family, "李家人：13800000002")));
		tap(family, "邀请");
		PersonAddFamilyActivity add = started(family, PersonAddFamilyActivity.class);
		EditText name = (EditText) add.findViewById(R.id.et_family_name);
		EditText tel = (EditText) add.findViewById(R.id.et_family_tel);
		View send = add.findViewById(R.id.button);

		// The form checks run in a fixed order (name, then a well-formed phone, where seven digits
		// fail, then the relation), each reported by its own toast.
		send.performClick();
		assertEquals("请输入成员姓名", newDataToast());
		name.setText("赵租客");
		tel.setText("1380000");
		send.performClick();
		assertEquals("请输入格式正确的电话", newDataToast());
		tel.setText("13800000002");
		send.performClick();
		assertEquals("请选择与成员的关系", newDataToast());
		add.findViewById(R.id.et_family_relation).performClick();
		AlertDialog relation = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = relation.getListView();
		choices.performItemClick(null, 1, 1);
		assertEquals("租客", ((TextView) add.findViewById(R.id.et_family_relation)).getText().toString());

		send.performClick();
		assertTrue(waitFor(() -> "该手机号已是房间成员".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(add.isFinishing());
		tel.setText("13900000021");
		send.performClick();
		assertTrue(waitFor(add::isFinishing));
		assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
		JsonObject invite = backend.find("invites", "mobile", "13900000021");
		assertEquals("h-101", invite.get("houseGuid").getAsString());
		assertEquals("3", invite.get("relations").getAsString());

		// Back on the list, which loads again.
		c.pause().stop().restart().start().resume();
		assertTrue(waitFor(() -> shows(family, "赵租客：13900000021")));
		assertTrue(shows(family, "租客（已邀请）"));
	}

	/** The older member detail (started with the invitation's id): the invitee, code and state; an unknown id fails. */
	@Test
	public void legacyMemberDetail() {
		signIn("13800000001", "h-101");
		PersonFamilyDetailsActivity detail = Robolectric.buildActivity(PersonFamilyDetailsActivity.class,
				new Intent().putExtra("fid", "1000")).setup().get();
		assertTrue(waitFor(() -> shows(detail, "王新人")));
		assertTrue(shows(detail, "13800000003") && shows(detail, "52013140") && shows(detail, "暂未激活")
				&& shows(detail, "亲属") && shows(detail, "阳光花园"));

		// fid 9999 matches no invitation; only the failure toast is checked, and the activity is
		// not kept.
		Robolectric.buildActivity(PersonFamilyDetailsActivity.class, new Intent().putExtra("fid", "9999")).setup();
		assertTrue(waitFor(() -> "获取成员信息失败,请重试...".equals(newDataToast())));
	}

	/** Signs in with the house h-101 and opens 成员管理 from the My tab. */
	private ActivityController<PersonFamilyActivity> openMembers(String mobile) {
		signIn(mobile, "h-101");
		IndexActivity index = startIndex();
		// The test waits for a familyManager type above zero before opening the My tab; settle
		// then lets the pending UI work run.
		assertTrue(waitFor(() -> Constant.getPermissions() != null && Constant.getPermissions().getType("familyManager") > 0));
		settle(200);
		tap(index, "我的");
		tap(index, "成员管理");
		// Robolectric records the start but does not launch the activity, so the intent is checked
		// and replayed into a controller of its own.
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(PersonFamilyActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PersonFamilyActivity.class, next).setup();
	}

	/**
	 * Only the attached child views are searched, so the row must be on screen; if it isn't, an
	 * AssertionError names the text.
	 */
	private static View rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A finger sliding the row to the left. */
	private static void swipeLeft(ListView list, View row) {
		// The gesture runs along the row's vertical middle from 90% of the list's width, moving
		// 40, 200 and 400 px left at 10 ms steps. On a 1080-wide list that is 972 down to 572,
		// released at 50 ms.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		float[] xs = { x, x - 40, x - 200, x - 400 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
	}

	/** The text of the latest NewDataToast (a toast with its own view). */
	static String newDataToast() {
		// Idling the main looper first lets posted toasts show. The result is null when there is
		// no toast, when it has no custom view, or when that view lacks the message id.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
			return null;
		}
		TextView t = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.new_data_toast_message);
		return t == null ? null : t.getText().toString();
	}
}
