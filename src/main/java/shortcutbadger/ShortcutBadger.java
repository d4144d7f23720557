/*
 * Sets the launcher icon's number badge by broadcasting the count together with the package and
 * class of the app's launch activity. with wraps a context, count sends any number, and remove
 * sends 0.
 */
package shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Number badge on the app's launcher icon, set by the badge broadcast that launchers listen for.
 * Where it can't be set nothing happens: a failure is only logged.
 */
public class ShortcutBadger {

	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String EXTRA_COUNT = "badge_count";
	private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
	private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

	private Context context;

	private ShortcutBadger(Context context) {
		this.context = context;
	}

	public static ShortcutBadger with(Context context) {
		return new ShortcutBadger(context);
	}

	public void count(int badgeCount) {
		try {
			applyCount(badgeCount);
		} catch (Exception e) {
			// Catching Exception here means callers of count and remove get no exception from a
			// failed badge.
			Log.e("ShortcutBadger", "Unable to set badge: " + e.getMessage());
		}
	}

	public void remove() {
		count(0);
	}

	private void applyCount(int badgeCount) throws ShortcutBadgeException {
		// The launch intent names the activity the badge belongs to. Without one, the exception is
		// thrown and count only logs it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch != null ? launch.getComponent() : null;
		if (component == null) {
			throw new ShortcutBadgeException("No launcher activity in " + context.getPackageName());
		}
		Intent intent = new Intent(INTENT_ACTION);
		intent.putExtra(EXTRA_COUNT, badgeCount);
		intent.putExtra(EXTRA_PACKAGE_NAME, component.getPackageName());
		intent.putExtra(EXTRA_CLASS_NAME, component.getClassName());
		// The broadcast gets no answer, so nothing here tells whether any launcher acted on it.
		context.sendBroadcast(intent);
	}
}
