/*
 * Checks on each layout pass of the comment screen how far the visible window frame stops short of
 * the root view's bottom, and uses that gap to tell whether the keyboard is open.
 */
package com.sollero.toozoo.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sollero.toozoo.R;

/**
 * 键盘弹出时（窗口可见区域比根布局矮出一截）收起表情栏，表情按钮恢复为表情图标。
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SendCommentActivity activity;

	KeyboardLayoutListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activity.upward.getWindowVisibleDisplayFrame(r);
		// Example: a root 1920 pixels high whose visible frame ends at 1100 leaves 820, which is
		// above the threshold.
		int keyboardHeight = activity.upward.getRootView().getHeight() - r.bottom;
		// 高出 100 像素以上视为键盘已弹出
		if (keyboardHeight > 100 && activity.gridLayout.getVisibility() == View.VISIBLE) {
			activity.gridLayout.setVisibility(View.GONE);
			// The face icon is restored so the button again offers to open the face grid.
			activity.faceButton.setImageResource(R.drawable.face);
		}
	}
}
