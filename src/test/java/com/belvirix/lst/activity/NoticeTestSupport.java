package com.belvirix.lst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.lanrilor.custom.view.PullRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the notice and message tests share: the main screen, clicks by text, rows, web content. */
public abstract class NoticeTestSupport extends AppTestBase {

	/** The main screen that home(...) started. */
	protected ActivityController<IndexActivity> homeController;

	/** The main screen of a signed-in user on a house, with the permissions the server gives. */
	protected IndexActivity home(String mobile, String houseGuid) {
		return home(mobile, houseGuid, new Intent());
	}

	/** The main screen as the intent starts it (a push notification's extras). */
	protected IndexActivity home(String mobile, String houseGuid, Intent intent) {
		signIn(mobile, houseGuid);
		IndexActivity.loadPermissionNet(null);
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		homeController = Robolectric.buildActivity(IndexActivity.class, intent).setup();
		settle(300);
		return homeController.get();
	}

	/** The screen is left for another and comes back. */
	protected static void comeBack(ActivityController<?> c) {
		c.pause().stop().restart().start().resume();
		settle(200);
	}

	/** Clicks the shown text (or the clickable view around it). */
	protected static void click(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		assertNotNull("shows " + text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Clicks the row of list that shows text. */
	protected static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, position);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	protected static View findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	protected static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v) && v.isShown()) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** What the activity's shown web view was given: its html, or else its address. */
	protected static String web(Activity a) {
		WebView w = find(a.getWindow().getDecorView(), WebView.class);
		if (w == null) {
			return "";
		}
		ShadowWebView s = shadowOf(w);
		if (s.getLastLoadDataWithBaseURL() != null) {
			return s.getLastLoadDataWithBaseURL().data;
		}
		return s.getLastLoadData() != null ? s.getLastLoadData().data : String.valueOf(s.getLastLoadedUrl());
	}

	/** The user pulls the view's content down and lets go. */
	protected static void pull(PullRefreshView v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 1200; y += 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/** The user scrolls the list to its end. */
	protected static void scrollToEnd(ListView list) {
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(100);
			settle(20);
		}
	}

	protected static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
