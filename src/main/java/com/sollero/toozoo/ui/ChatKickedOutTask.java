/*
 * Run for ChatActivity's GroupActionReceiver: it finishes the chat screen first, then shows a
 * toast.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.ViewUtils;

class ChatKickedOutTask implements Runnable {

	final ChatActivity.GroupActionReceiver owner;

	ChatKickedOutTask(ChatActivity.GroupActionReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.finish();
		ViewUtils.showToast("已退出");
	}

}
