/*
 * Serializable summary of one conversation, keyed by the other user's id, which is fixed at
 * construction. ConversationStore holds these and merges unread counts when one replaces another.
 */
package com.sollero.toozoo.localdata;

import java.io.Serializable;

/**
 * 与一个用户的私信会话：最后一条消息及未读数。
 */
public class ChatSession implements Serializable {

	/**
	 * There is no setter for userId, so the key a session is stored under cannot change after
	 * construction.
	 */
	private int userId;
	private String nick;
	private String avatar;
	private String content;
	private int type;
	private int status;
	private int time;
	/**
	 * Starts at 0. MsgItemClickListener sets it back to 0 when the conversation is opened.
	 */
	private int unreadCount;

	public ChatSession(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
