// Stand-in for the Tencent XG push SDK's XGPushConfig: gives this device's push token, a random one
// made once per process.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushConfig {

	static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

	public static String getToken(Context context) {
		return TOKEN;
	}
}
