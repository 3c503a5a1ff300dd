/*
 * Plain data holder for one friend-request or group-notice row, with a getter and a setter for
 * each column and no logic of its own.
 */
package com.sollero.toozoo.model;

/**
 * 好友申请与群组通知消息（表 new_friends_msgs 的一行）
 */
public class Contact {

	/** 消息状态，按序号存入 status 列 */
	public enum MessageType {
		/**
		 * Statuses are stored by ordinal, so reordering these constants or inserting one before
		 * the end changes what stored status values mean.
		 */
		AGREED, BEAGREED, BEAPPLYED, BEINVITEED, PHONENEWFRIENDS, SINANEWFRIENDS, WECHATNEWFRIENDS
	}

	private int id;
	// 发起者的用户名（用户ID）
	private String username;
	// 接收者，即当前用户ID
	private String toUsername;
	private String groupId;
	private String groupName;
	private String reason;
	private long time;
	/**
	 * Holds a MessageType ordinal; for example, 2 is BEAPPLYED.
	 */
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToUsername() {
		return toUsername;
	}

	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
