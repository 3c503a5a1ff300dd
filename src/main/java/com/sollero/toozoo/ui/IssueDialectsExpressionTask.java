/*
 * Posts message 1 from the Timer thread, so the dialect-posting screen's handler shows the face
 * page on its own thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 键盘收起后延时显示表情页（handler 消息 1）。
 */
class IssueDialectsExpressionTask extends TimerTask {
	final IssueDialectsActivity activity;

	IssueDialectsExpressionTask(IssueDialectsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
