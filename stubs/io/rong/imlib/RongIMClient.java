// Stand-in for the RongCloud IMLib client (io.rong.imlib.RongIMClient), written for this project: there is
// no RongCloud server here. It keeps the sent messages in memory and reports them sent; connect succeeds for
// any non-empty token (the token stands for the user id) and reports onTokenIncorrect otherwise.
// Callbacks run on the main thread, as the real client runs them.
// Test hooks (nothing arrives unless a test calls these):
//   RongIMClient.receiveForTest(String senderUserId, MessageContent content) -> Message (null when not connected or no listener)
//   RongIMClient.pushForTest(PushNotificationMessage push) -> boolean
//   RongIMClient.statusForTest(ConnectionStatusListener.ConnectionStatus status)
//   RongIMClient.getSentMessagesForTest() -> List<Message> (the messages sent so far, oldest first)
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	public enum ErrorCode {
		/**
		 * Only these two codes exist here, unlike the real enum, which has many more, so a switch
		 * over it meets fewer cases.
		 */
		NOT_CONNECTED, MESSAGE_NOT_FOUND
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onSuccess(Message message);

		public abstract void onProgress(Message message, int progress);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus connectionStatus);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	private static RongIMClient instance;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static ConnectionStatusListener statusListener;
	private static OnReceiveMessageListener receiveListener;
	private static OnReceivePushMessageListener pushListener;

	/**
	 * Messages live only in this process's memory and are lost when it ends, unlike the real
	 * client, which keeps them in a local database.
	 */
	private final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
	private final List<Message> sent = new ArrayList<Message>();
	private int nextId = 1;
	private String userId;

	private RongIMClient() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIMClient();
		}
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void connect(final String token, final ConnectCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (instance == null) {
					callback.onError(ErrorCode.NOT_CONNECTED);
					return;
				}
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				instance.userId = token;
				callback.onSuccess(token);
				changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
			}
		});
	}

	public void disconnect() {
		if (userId != null) {
			userId = null;
			changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		}
	}

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		pushListener = listener;
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
			final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
		final Message message = keep(type, targetId, userId, content);
		final boolean connected = userId != null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				resultCallback.onSuccess(message);
				if (connected) {
					markSent(message);
					callback.onSuccess(message.getMessageId());
				} else {
					callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	/** There is no file server here: the sent image keeps its local picture as its remote address. */
	public void sendImageMessage(Conversation.ConversationType type, String targetId, final MessageContent content, String pushContent, String pushData,
			final SendImageMessageCallback callback) {
		final Message message = keep(type, targetId, userId, content);
		final boolean connected = userId != null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onAttached(message);
				if (connected) {
					ImageMessage im = (ImageMessage) content;
					im.setRemoteUri(im.getLocalUri());
					callback.onProgress(message, 100);
					markSent(message);
					callback.onSuccess(message);
				} else {
					callback.onError(message, ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	public void getMessage(final int messageId, final ResultCallback<Message> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message message;
				synchronized (messages) {
					message = messages.get(messageId);
				}
				if (message != null) {
					callback.onSuccess(message);
				} else {
					callback.onError(ErrorCode.MESSAGE_NOT_FOUND);
				}
			}
		});
	}

	private Message keep(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
		synchronized (messages) {
			Message message = new Message(nextId++, type, targetId, senderUserId, content);
			messages.put(message.getMessageId(), message);
			return message;
		}
	}

	private void markSent(Message message) {
		message.setSent(UUID.randomUUID().toString(), System.currentTimeMillis());
		synchronized (messages) {
			sent.add(message);
		}
	}

	private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
		if (statusListener != null) {
			statusListener.onChanged(status);
		}
	}

	/** Test hook: a message from senderUserId arrives in the customer-service conversation and reaches the listener on the calling thread. */
	public static Message receiveForTest(String senderUserId, MessageContent content) {
		if (instance == null || instance.userId == null || receiveListener == null) {
			return null;
		}
		Message message = instance.keep(Conversation.ConversationType.CUSTOMER_SERVICE, senderUserId, senderUserId, content);
		message.setSent(UUID.randomUUID().toString(), System.currentTimeMillis());
		receiveListener.onReceived(message, 0);
		return message;
	}

	/** Test hook: a push notification reaches the push listener on the calling thread. */
	public static boolean pushForTest(PushNotificationMessage push) {
		return pushListener != null && pushListener.onReceivePushMessage(push);
	}

	/** Test hook: the connection listener hears the given status (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT), on the calling thread. */
	public static void statusForTest(ConnectionStatusListener.ConnectionStatus status) {
		if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED && instance != null) {
			instance.userId = null;
		}
		changeStatus(status);
	}

	/** Test hook: the messages sent so far, oldest first. */
	public static List<Message> getSentMessagesForTest() {
		if (instance == null) {
			return new ArrayList<Message>();
		}
		synchronized (instance.messages) {
			return new ArrayList<Message>(instance.sent);
		}
	}
}
