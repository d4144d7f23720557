// Stand-in for the Aliyun push SDK's MessageReceiver: the base of the app's push receiver. No push
// server reaches this machine, so no broadcast carries a push; onReceive hands the intent to
// onHandleCall, and a test drives the notification callbacks by its own calls.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		onHandleCall(context, intent);
	}

	public void onHandleCall(Context context, Intent intent) {
	}

	protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
	}

	protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
	}

	protected void onNotificationRemoved(Context context, String messageId) {
	}

	protected void onMessage(Context context, CPushMessage message) {
	}
}
