/*
 * Dismiss callback for the label popup. An alpha of 1 is full opacity, which undoes any dimming
 * applied while the popup was open.
 */
package com.sollero.toozoo.fragment;

import android.widget.PopupWindow;

import com.sollero.toozoo.view.LablePopupwindow;

/**
 * 标签弹出框关闭时恢复窗口亮度（取代弹出框自己的关闭监听，所以由这里恢复）。
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	final LexiconFragment fragment;
	final LablePopupwindow popup;

	PopupDismissListener(LexiconFragment fragment, LablePopupwindow popup) {
		this.fragment = fragment;
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.setWindowAlpha(1f);
	}
}
