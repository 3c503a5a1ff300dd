/*
 * Dismisses only its own dialog; nothing is reported and the item stays as it is.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.view.View;

/**
 * 举报对话框的“取消”：关闭对话框。
 */
class CancelReportListener implements View.OnClickListener {
	final VoteGuessItemLayout layout;
	private final Dialog dialog;

	CancelReportListener(VoteGuessItemLayout layout, Dialog dialog) {
		this.layout = layout;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
