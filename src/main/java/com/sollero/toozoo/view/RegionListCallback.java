/*
 * Click handler for the confirm button of a delete dialog. It closes that dialog first and then
 * asks VoteGuessItemLayout to delete the row at the position captured when the handler was made.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.view.View;

/**
 * 删除对话框的“删除”：关闭对话框并删除该行的声音（命令 1019）。
 */
class RegionListCallback implements View.OnClickListener {
	final VoteGuessItemLayout layout;
	private final int position;
	private final Dialog dialog;

	RegionListCallback(VoteGuessItemLayout layout, int position, Dialog dialog) {
		this.layout = layout;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		layout.deleteVoice(position);
	}
}
