/*
 * Plain holder for one notification record, filled through its setters. Unlike ChatMessage, it is
 * not Serializable.
 */
package com.sollero.toozoo.localdata;

/**
 * 一条通知（礼物、关注、新朋友等）：kind 为通知种类，state 为处理状态（-1 未读）。
 */
public class ChatMessage2 {

	private int userId;
	private String nick;
	private String avatar;
	private String text;
	private int kind;
	/**
	 * An int field starts at 0, not -1, so a fresh object is not marked unread until setState(-1)
	 * is called.
	 */
	private int state;
	private int time;
	private long contentId;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
}
