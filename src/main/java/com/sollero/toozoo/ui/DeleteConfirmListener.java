/*
 * Positive button of the delete dialog: it deletes the comment at the activity's replyIndex, read
 * at the moment of the click.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

/**
 * 确认删除自己的评论：删除 replyIndex 处的评论（命令 1074）。
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final CommentDetailActivity activity;

	DeleteConfirmListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteComment(activity.replyIndex);
	}
}
