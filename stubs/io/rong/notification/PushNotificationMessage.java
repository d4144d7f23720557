// Stand-in for the RongCloud push notification (io.rong.notification.PushNotificationMessage): only a
// test builds one and hands it to RongIMClient.pushForTest.
package io.rong.notification;

public class PushNotificationMessage {

	private final String senderName;
	private final String pushContent;

	public PushNotificationMessage(String senderName, String pushContent) {
		this.senderName = senderName;
		this.pushContent = pushContent;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getPushContent() {
		return pushContent;
	}
}
