/*
 * Posts message 0 from the Timer thread; the screen's handler then raises the keyboard on its own
 * thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 表情页收起后延时弹出键盘（handler 消息 0）。
 */
class IssueDialectsInputTask extends TimerTask {
	final IssueDialectsActivity activity;

	IssueDialectsInputTask(IssueDialectsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
