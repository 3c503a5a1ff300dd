/*
 * Only posts empty message 0, so the panel work runs on the handler's thread rather than the timer
 * thread.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

/**
 * 键盘收起后延时显示录音面板（handler 消息 0）。
 */
class RecordVoiceTask extends TimerTask {
	final ImageTextActivity activity;

	RecordVoiceTask(ImageTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
