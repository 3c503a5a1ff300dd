/*
 * Stand-in for the Easemob chat SDK: one chat message with its attributes. The sender's and each
 * receiver's copy share the message id.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** CREATE: not sent yet. */
	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

	public Direct direct = Direct.SEND;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public int progress;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private MessageBody body;
	boolean listened;
	/** Set once a received message has been seen; until then it counts as unread. */
	boolean read;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new outgoing message from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = String.valueOf(sequence.incrementAndGet());
		message.msgTime = System.currentTimeMillis();
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	/** The copy that user receives; a file is downloaded into user's folder. */
	EMMessage receivedBy(String user) {
		EMMessage copy = new EMMessage(type);
		copy.chatType = chatType;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.progress = 100;
		copy.body = body;
		if (body instanceof FileMessageBody) {
			FileMessageBody file = ((FileMessageBody) body).receivedBy(user);
			copy.body = file;
			if (!file.download())
				copy.status = Status.FAIL;
		}
		return copy;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** The receiver: a user name, or a group id for a group message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public boolean isListened() {
		return listened;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value != null ? String.valueOf(value) : defaultValue;
	}

	/** An int, or a String holding one. */
	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Integer)
			return (Integer) value;
		if (value instanceof String) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/** A boolean, or a String "true"/"false". */
	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		if ("true".equals(value) || "false".equals(value))
			return Boolean.parseBoolean((String) value);
		return defaultValue;
	}
}
