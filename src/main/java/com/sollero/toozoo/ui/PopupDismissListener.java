/*
 * When the record popup closes, stops its animation and restores the window to full opacity by
 * writing alpha 1.0 back through the layout params given at construction.
 */
package com.sollero.toozoo.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	private final WindowManager.LayoutParams params;
	final CommentActivity activity;
	
	PopupDismissListener(final CommentActivity activity, final WindowManager.LayoutParams params) {
		this.activity = activity;
		this.params = params;
	}
	@Override
	public void onDismiss() {
		activity.recordPopup.animView.clearAnimation();
		
		params.alpha = 1.0f;
		activity.getWindow().setAttributes(params);
	}
	
}
