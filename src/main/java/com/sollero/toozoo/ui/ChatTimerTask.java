/*
 * Timer task that posts message code 101 to the chat activity's handler, so the matching work runs
 * on the handler's thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class ChatTimerTask extends TimerTask {

	final ChatActivity activity;

	ChatTimerTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(101);
	}

}
