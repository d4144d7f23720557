/*
 * Two device helpers: one tells whether external storage is mounted, and the other hides the soft
 * keyboard of the window a view belongs to.
 */
package com.lanrilor.util;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备信息工具
 */
public class ZDevDeviceInfoUtils {

	/**
	 * 是否有可用的SD卡
	 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 关闭 view 所在窗口的软键盘 (view 可以是 getCurrentFocus() 返回的 null)
	 */
	public static void closeSoftInputMethod(View view, Context context) {
		// With a null view, as when nothing has focus, the keyboard is left as it is.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
