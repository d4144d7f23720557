/*
 * Asks the system connectivity service, through BaseApp's Context, whether the active network is
 * up.
 */
package cc.hj.android.labrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.hj.android.labrary.base.BaseApp;

public class NetUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, and the next line counts that as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
