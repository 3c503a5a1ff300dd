/*
 * Finishes the chat screen only when the event's groupId equals the chat's userId. Group events
 * about other chats are therefore ignored.
 */
package com.sollero.toozoo.ui;

class ChatGroupFinishRunnable implements Runnable {

	final ChatActivity.GroupEventListener owner;
	private final String groupId;

	ChatGroupFinishRunnable(ChatActivity.GroupEventListener owner, String groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}

	@Override
	public void run() {
		if (owner.activity.userId.equals(groupId)) {
			owner.activity.finish();
		}
	}

}
