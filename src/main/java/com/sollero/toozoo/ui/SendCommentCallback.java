/*
 * Every outcome first closes the activity's dialog if it is showing; only success changes the
 * input, the voice and the comment list.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 发表评论（命令 1025）的返回：成功后清空输入、收起键盘，声音的评论数加一并重新载入评论。
 */
class SendCommentCallback implements ResponseHandler {
	final CommentDetailActivity activity;
	final View view;

	SendCommentCallback(CommentDetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		dismiss();
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.inputEdit.setText("");
		// The window token comes from the view passed in at construction.
		activity.inm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// VoiceInfo is an immutable protobuf message, so the count is raised by building a copy
		// and putting it back at position, e.g. 4 comments become 5.
		ClientProtos.VoiceInfo info = (ClientProtos.VoiceInfo) activity.voices.get(activity.position);
		activity.voices.set(activity.position, info.toBuilder().setComments(info.getComments() + 1).build());
		Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
		// Reloads comments with 1, as PraiseCallback does for praise users.
		activity.loadComments(1);
	}

	@Override
	public void onError(int errCode) {
		dismiss();
		Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		dismiss();
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		// The null and isShowing checks let every outcome call this, whether or not a dialog was
		// ever shown.
		if (activity.dialog != null && activity.dialog.isShowing())
			activity.dialog.dismiss();
	}
}
