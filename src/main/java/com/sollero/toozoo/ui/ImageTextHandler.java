/*
 * Does the view work that the timer tasks request, on the thread of the handler's looper rather
 * than the Timer thread.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 图文频道页的消息：0 显示录音面板，1 弹出键盘（由计时任务在键盘或面板收起后发来）。
 */
class ImageTextHandler extends Handler {
	final ImageTextActivity activity;

	ImageTextHandler(ImageTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		switch (msg.what) {
		case 0:
			activity.sendVoiceLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			// Flag 0 asks for an ordinary keyboard show for the input box.
			activity.inputMethodManager.showSoftInput(activity.inputEdit, 0);
			break;
		}
	}
}
