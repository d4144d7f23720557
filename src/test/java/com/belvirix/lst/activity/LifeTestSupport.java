package com.belvirix.lst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.silin.AppTestBase;
import com.android.silin.index.IndexActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.hj.android.labrary.utils.PreferenceUtil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the community-life tests share: the home grid, clicks by text, toasts and QR images. */
public abstract class LifeTestSupport extends AppTestBase {

	/** The main screen of a signed-in user, once the home grid shows entry. */
	protected IndexActivity home(String mobile, String houseGuid, String entry) {
		signIn(mobile, houseGuid);
		// Marks the app as already launched before the main screen starts.
		PreferenceUtil.get().setBoolean("KEY_SILIN_APP_IS_FIRST", false);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The result is ignored; callers assert on the entry themselves.
		waitFor(() -> shows(index, entry));
		return index;
	}

	/** Clicks the shown text (exact, else contained) or hint (or the clickable view around it). */
	protected static void click(View root, String text) {
		// An exact match is tried first, so a short text does not hit a longer one that contains
		// it.
		View v = button(root, text);
		if (v == null) {
			v = findText(root, text);
		}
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

	/** Clicks the button of the dialog shown last that reads text. */
	protected static void clickDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("dialog shown", d);
		View b = button(d.getWindow().getDecorView(), text);
		assertNotNull("button " + text, b);
		b.performClick();
	}

	static View button(View v, String text) {
		// Only a shown TextView whose trimmed text equals text matches.
		if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	protected static TextView findText(View v, String text) {
		if (v instanceof TextView && v.isShown() && (String.valueOf(((TextView) v).getText()).contains(text)
				|| ((TextView) v).getText().length() == 0 && String.valueOf(((TextView) v).getHint()).contains(text))) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Whether a visible TextView in the (maybe detached) row v holds text. */
	protected static boolean holds(View v, String text) {
		// Uses visibility rather than isShown, because isShown is false for a detached row.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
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

	/** The text of the latest toast, plain or with its own view (NewDataToast). */
	protected static String toast() {
		ShadowLooper.idleMainLooper();
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// Plain toasts carry text. A toast with its own view has none, so the first TextView in
		// that view is read instead.
		if (ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView tv = find(t.getView(), TextView.class);
		return tv == null ? null : String.valueOf(tv.getText());
	}

	/** The text of the QR code that an image under v shows, or null. */
	protected static String qr(View v) {
		// Children are tried first, and the first image that decodes wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = qr(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		// Only a shown ImageView holding a BitmapDrawable is decoded.
		if (!(v instanceof ImageView) || !v.isShown() || !(((ImageView) v).getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bm = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	protected static String qr(Activity a) {
		return qr(a.getWindow().getDecorView());
	}
}
