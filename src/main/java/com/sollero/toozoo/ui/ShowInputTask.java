/*
 * Timer task whose run only posts message 1 to CommentDetailActivity's handler, so the delayed
 * work happens on the handler's thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 延时后让页面弹出键盘（handler 消息 1）。
 */
class ShowInputTask extends TimerTask {
	final CommentDetailActivity activity;

	ShowInputTask(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
