/*
 * Stand-in for the Easemob chat SDK: a user's conversation with another user or a group. It keeps
 * the whole history (the SDK's "database") and the loaded part that the chat screen shows: after
 * loadAllConversations only the newest message is loaded, older ones come with loadMore*FromDB.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> history = new ArrayList<EMMessage>();
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	/** Adds the message unless one with its id is already there. */
	public void addMessage(EMMessage message) {
		add(message);
	}

	synchronized boolean add(EMMessage message) {
		if (find(message.getMsgId()) != null)
			return false;
		history.add(message);
		messages.add(message);
		return true;
	}

	synchronized EMMessage find(String msgId) {
		for (EMMessage message : history) {
			if (message.getMsgId().equals(msgId))
				return message;
		}
		return null;
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = find(msgId);
		history.remove(message);
		messages.remove(message);
	}

	public synchronized void clear() {
		history.clear();
		messages.clear();
	}

	/** The loaded messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** All messages, loaded or not. */
	public synchronized int getAllMsgCount() {
		return history.size();
	}

	public synchronized EMMessage getLastMessage() {
		return history.isEmpty() ? null : history.get(history.size() - 1);
	}

	/** The loaded message at index; reading it marks it read. */
	public synchronized EMMessage getMessage(int index) {
		EMMessage message = messages.get(index);
		message.read = true;
		return message;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : history) {
			if (message.direct == EMMessage.Direct.RECEIVE && !message.read)
				count++;
		}
		return count;
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : history)
			message.read = true;
	}

	/**
	 * Loads up to pageSize messages older than startMsgId (older than the loaded ones when it is
	 * null) in front of the loaded messages, and returns them.
	 */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = startMsgId == null ? history.size() - messages.size() : history.indexOf(find(startMsgId));
		List<EMMessage> older = new ArrayList<EMMessage>();
		for (int i = Math.max(0, end - pageSize); i < end; i++) {
			if (!messages.contains(history.get(i)))
				older.add(history.get(i));
		}
		messages.addAll(0, older);
		return older;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	/** What loading from the database leaves in memory: the newest message. */
	synchronized void unloadOlder() {
		messages.clear();
		if (!history.isEmpty())
			messages.add(history.get(history.size() - 1));
	}
}
