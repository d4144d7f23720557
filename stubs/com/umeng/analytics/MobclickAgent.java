// Stand-in for the Umeng analytics SDK's MobclickAgent: an event is not sent anywhere, only written to
// android.util.Log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event: " + eventId);
	}
}
