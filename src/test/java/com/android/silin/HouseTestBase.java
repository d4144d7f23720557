package com.android.silin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.silin.index.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertNotNull;

/**
 * Base of the community and house tests: also clears the screens' statics that tie the community, room
 * and verification screens together (they outlive the activities of an earlier test), and helps to tap
 * by text and to follow the screen a screen starts.
 */
public abstract class HouseTestBase extends AppTestBase {

	/** The launcher as it starts after the first run (welcome pages seen). */
	protected IndexActivity startIndex() {
		// Set before the build so that onCreate reads it.
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	/** Clicks the nearest clickable view that holds the shown text (exactly). */
	protected static void tap(View root, String text) {
		View v = withText(root, text);
		assertNotNull("shows " + text, v);
		// Stops at the root view when no ancestor is clickable, and clicks that.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	protected static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	protected static View withText(View v, String text) {
		// Exact match. isShown also requires every ancestor to be visible.
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Whether the latest toast says text (toasts of views are posted, so the looper runs first). */
	protected static boolean toasted(String text) {
		// Waits up to waitFor's 15 s, and is false when another toast comes last.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
