/*
 * Runs on a Timer thread and only posts message 1, so ImageTextHandler shows the keyboard on its
 * own thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 录音面板收起后延时弹出键盘（handler 消息 1）。
 */
class InputTask extends TimerTask {
	final ImageTextActivity activity;

	InputTask(ImageTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
	}
}
