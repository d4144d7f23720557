/*
 * Reads and writes the system brightness mode through Settings.System, and sets brightness for a
 * single Activity's window.
 */
package cc.hj.android.labrary.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度
 */
public class ScreenLightUtil {

	/**
	 * 系统亮度模式：0 手动，1 自动
	 */
	public static int getScreenMode(Activity activity) {
		// Falls back to manual when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 设置系统亮度模式；没有修改系统设置的权限时不改
	 */
	public static void setScreenMode(Activity activity, int mode) {
		try {
			// Writing system settings needs permission; without it the SecurityException is logged
			// and the mode stays as it was.
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (SecurityException e) {
			LOG.log("screen", LOG.getStackTrace(e));
		}
	}

	/**
	 * 设置当前窗口的亮度，0-255
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0-255 onto the window's 0-1 scale, so 255 gives 1.0 and 128 gives about 0.502.
		// Setting the attributes back is what applies the change.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
