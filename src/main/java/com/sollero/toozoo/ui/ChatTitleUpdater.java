/*
 * Sets the chat title to the group's name, passed through ViewUtils.identityValue. It is a
 * Runnable so the caller can post it to the UI thread.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.ViewUtils;

class ChatTitleUpdater implements Runnable {

	final ChatActivity activity;

	ChatTitleUpdater(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.titleText.setText(ViewUtils.identityValue(activity.group
				.getGroupName()));
	}

}
