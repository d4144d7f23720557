package com.belvirix.lst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.silin.AppTestBase;
import com.android.silin.index.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the main screen, clicks by text, following started screens. */
public abstract class AccountTestSupport extends AppTestBase {

	/** The main screen after the first run (welcome pages seen). */
	protected IndexActivity home() {
		// Marks the first run as done, so the welcome pages are skipped.
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Time for the main screen's first loads.
		settle(500);
		return index;
	}

	/** Clicks the shown text (or the clickable view around it). */
	protected static void click(View root, String text) {
		View v = findText(root, text);
		assertNotNull("shows " + text, v);
		// Climbs to the nearest ancestor with a listener; if none has one, the topmost view is
		// clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	protected static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** Clicks a button of the dialog shown last. */
	protected static void clickDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("dialog shown", d);
		click(d.getWindow().getDecorView(), text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a TextView under v (shown or not, e.g. a list row) holds text. */
	static boolean holds(View v, String text) {
		// A substring match that counts hidden views too, unlike findText, which wants the whole
		// text on a shown view.
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static View findText(View v, String text) {
		// The first exact match in depth-first order wins.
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
}
