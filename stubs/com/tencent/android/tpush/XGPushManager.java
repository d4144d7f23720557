// Stand-in for the Tencent XG push SDK's XGPushManager. No push server is reached: registering always
// succeeds, answering on the main thread with the device token (XGPushConfig.getToken); it keeps the
// account and tags set, and unregistering drops them.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static String account;
	private static final Set<String> tags = new LinkedHashSet<>();

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		XGPushManager.account = account;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(XGPushConfig.TOKEN, 0);
			}
		});
	}

	public static void setTag(Context context, String tagName) {
		// Tags are kept only here, and onSetTagResult is never called.
		tags.add(tagName);
	}

	public static void unregisterPush(Context context) {
		account = null;
		tags.clear();
	}
}
