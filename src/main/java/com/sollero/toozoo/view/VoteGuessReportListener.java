/*
 * Report button handler: closes its dialog, then asks the layout to hide the voice at the row
 * fixed when the listener was built.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.view.View;

/**
 * 举报对话框的“举报”：关闭对话框，把该行的声音设为隐藏（命令 1027，标签 4）。
 */
class VoteGuessReportListener implements View.OnClickListener {
	final VoteGuessItemLayout layout;
	private final int position;
	private final Dialog dialog;

	VoteGuessReportListener(VoteGuessItemLayout layout, int position, Dialog dialog) {
		this.layout = layout;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		layout.hideVoice(position);
	}
}
