/*
 * Runs on each layout pass of the image-text screen. It measures how far the visible window frame
 * stops short of the root view's bottom and treats that gap as the keyboard.
 */
package com.sollero.toozoo.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘弹出时（窗口可见区域比根布局矮出一截）收起录音面板，两者不同时出现。
 */
class InputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ImageTextActivity activity;

	InputLayoutListener(ImageTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activity.inputLayout.getWindowVisibleDisplayFrame(r);
		// Example: a root 1920 pixels high with the visible frame ending at 1100 gives 820, which
		// counts as an open keyboard. With nothing covering the window the gap is 0.
		int keyboardHeight = activity.inputLayout.getRootView().getHeight() - r.bottom;
		// 高出 100 像素以上视为键盘已弹出
		if (keyboardHeight > 100 && activity.sendVoiceLayout.getVisibility() == View.VISIBLE) {
			activity.sendVoiceLayout.setVisibility(View.GONE);
		}
	}
}
