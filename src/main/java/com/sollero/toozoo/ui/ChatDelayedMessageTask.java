/*
 * Timer task that posts an empty message with the given what code to the chat activity's handler,
 * moving the work from the timer thread to the handler's thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class ChatDelayedMessageTask extends TimerTask {

	final ChatActivity activity;
	private final int what;

	ChatDelayedMessageTask(ChatActivity activity, int what) {
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(what);
	}

}
