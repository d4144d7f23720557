package com.belvirix.lst.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.AppTestBase;
import com.android.silin.Constant;
import com.android.silin.index.IndexActivity;
import com.belvirix.lst.adapter.PropertyBillAdapter;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the bill, heating and top-up tests share: the home screen, clicks by text, the UnionPay round. */
public abstract class BillTestSupport extends AppTestBase {

	/** The main screen of a signed-in user on a house, with the permissions the server gives. */
	protected IndexActivity home(String mobile, String houseGuid) {
		signIn(mobile, houseGuid);
		// The permissions are loaded before the launcher is built, which waits for them.
		IndexActivity.loadPermissionNet(null);
		assertTrue("permissions loaded", waitFor(() -> Constant.getPermissions() != null));
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Lets the launcher's startup work run before it is used.
		settle(300);
		return index;
	}

	/** Clicks the shown text (or the clickable view around it). */
	protected static void click(View root, String text) {
		View v = findText(root, text, true);
		assertNotNull("shows " + text, v);
		// Climbs to the nearest ancestor with a click listener. If none has one, the topmost view
		// is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	protected static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/**
	 * Runs the UnionPay plugin screen that the activity started and hands its answer back; returns the
	 * trade number it was given.
	 */
	protected static String payThroughUnionPay(Activity a) {
		// Robolectric keeps one queue of started screens; the ones before the plugin are skipped.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		assertTrue("payment started", waitFor(() -> {
			ShadowActivity.IntentForResult next;
			// Stops once the plugin is found; entries started after it stay queued for later
			// checks.
			while (found[0] == null && (next = shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (PayActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		}));
		ShadowActivity.IntentForResult started = found[0];
		// The plugin is only created, since its answer is set by then.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).create().get();
		// The plugin's result code and intent go back to the activity as its result.
		shadowOf(a).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		settle(100);
		// The trade number last handed to the plugin.
		return UPPayAssistEx.getLastTnForTest();
	}

	/** The bills that the bill list shows. */
	protected static int rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		// A list with headers or footers wraps its adapter.
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		PropertyBillAdapter p = (PropertyBillAdapter) ad;
		// A list with no adapter or no data counts as zero rows.
		return p == null || p.list == null ? 0 : p.list.size();
	}

	protected static View row(ListView list, int i) {
		// Builds a fresh view for position i, so rows off screen can be checked too.
		return list.getAdapter().getView(i, null, list);
	}

	/** Whether a row (not on screen) holds text. */
	protected static boolean says(View row, String text) {
		return findText(row, text, false) != null;
	}

	/** Whether a shown TextView under v holds text as its text or its hint (the detail rows show values as hints). */
	protected static boolean displays(View v, String text) {
		// A match on part of the text or hint counts.
		if (v instanceof TextView && v.isShown() && (String.valueOf(((TextView) v).getText()).contains(text)
				|| String.valueOf(((TextView) v).getHint()).contains(text))) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (displays(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static boolean displays(Activity a, String text) {
		return displays(a.getWindow().getDecorView(), text);
	}

	/** Whether the last toast (plain or with its own view) says text. */
	protected static boolean toastSays(String text) {
		Toast t = ShadowToast.getLatestToast();
		String plain = ShadowToast.getTextOfLatestToast();
		// A toast with its own view is searched for the text there.
		return t != null && (text.equals(plain) || t.getView() != null && findText(t.getView(), text, false) != null);
	}

	static View findText(View v, String text, boolean shown) {
		// With shown false, hidden views match too. The text must match whole, and the first match
		// in depth-first order wins.
		if (v instanceof TextView && (v.isShown() || !shown) && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text, shown);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
