/*
 * Timer task that, on the timer's thread, sends an empty message to the activity's handler with
 * the stored value as its code, so the handling runs on the handler's thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class CommentRefreshTask extends TimerTask {

	final CommentActivity commentActivity;
	/** 发送给 handler 的消息类型 */
	private final int delay;

	CommentRefreshTask(CommentActivity commentActivity, int delay) {
		this.commentActivity = commentActivity;
		this.delay = delay;
	}

	@Override
	public void run() {
		commentActivity.handler.sendEmptyMessage(delay);
	}

}
