/*
 * Serializable value object for one stored private message. It only holds fields, and getStatus
 * derives a number from the sent flag.
 */
package com.sollero.toozoo.localdata;

import java.io.Serializable;

/**
 * 一条私信（本地记录）。getStatus 为 1 表示已发出，0 表示未发出。
 */
public class ChatMessage implements Serializable {

	private int userId;
	private int chatBoxId;
	private String nick;
	private String avatar;
	private String content;
	private int type;
	private int time;
	/**
	 * Boolean fields default to false, so a new message counts as unread and unsent until it is
	 * set otherwise.
	 */
	private boolean read;
	private boolean sent;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setChatBoxId(int chatBoxId) {
		this.chatBoxId = chatBoxId;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	/**
	 * Example: after setSent(true) this returns 1, and a new object returns 0.
	 */
	public int getStatus() {
		return sent ? 1 : 0;
	}
}
