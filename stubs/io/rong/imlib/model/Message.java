// Stand-in for the RongCloud IMLib message (io.rong.imlib.model.Message): a message kept by the
// RongIMClient stand-in, with its local id and, once sent or received, its UID and sent time.
package io.rong.imlib.model;

public class Message {

	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;
	private String uId;
	private long sentTime;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public void setSent(String uId, long sentTime) {
		this.uId = uId;
		this.sentTime = sentTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getUId() {
		return uId;
	}

	public long getSentTime() {
		return sentTime;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getObjectName() {
		return content.getObjectName();
	}

	public MessageContent getContent() {
		return content;
	}

	public String getTargetId() {
		return targetId;
	}
}
