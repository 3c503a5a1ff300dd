/*
 * Handles the delete-comment reply. On success the comment and its user are removed at the index
 * captured when the callback was built. The voice's comment count is then lowered by one, but
 * never below zero.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 删除评论（命令 1074）的返回：成功后从列表移除 replyIndex 处的评论，声音的评论数减一。
 */
class DeleteCommentCallback implements ResponseHandler {
	final CommentDetailActivity activity;
	final int index;

	DeleteCommentCallback(CommentDetailActivity activity) {
		this.activity = activity;
		// Captured at construction, so a later change to replyIndex does not change which row is
		// removed.
		this.index = activity.replyIndex;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		// Skips removal when the list has since shrunk, for example if it was reloaded to 3
		// comments while index is 5.
		if (index < activity.comments.size()) {
			activity.comments.remove(index);
			// Removed at the same position as the comment, because userList is filled alongside
			// comments.
			activity.userList.remove(index);
		}
		ClientProtos.VoiceInfo info = (ClientProtos.VoiceInfo) activity.voices.get(activity.position);
		// VoiceInfo is a built message, so a rebuilt copy replaces it; a count of 0 stays 0.
		activity.voices.set(activity.position,
				info.toBuilder().setComments(Math.max(info.getComments() - 1, 0)).build());
		if (activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
		Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
