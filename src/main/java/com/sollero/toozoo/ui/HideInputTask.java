/*
 * Runs on a Timer thread, so it only posts message 0 for the comment screen's handler to act on.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 键盘收起后延时显示表情页（handler 消息 0）。
 */
class HideInputTask extends TimerTask {
	final CommentDetailActivity activity;

	HideInputTask(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
