/*
 * Negative button of the delete-comment dialog: it only dismisses the dialog and leaves the
 * comment in place.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

/**
 * 取消删除评论：关闭对话框。
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	final CommentDetailActivity activity;

	CancelDeleteListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
