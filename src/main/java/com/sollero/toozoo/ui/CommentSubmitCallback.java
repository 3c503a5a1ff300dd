/*
 * Handles the server's answer to posting a comment. On success it records the audio length for an
 * audio comment, notifies the right user, clears the input and refreshes; on error it shows the
 * server's message.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;

class CommentSubmitCallback extends PacketHandler {
	final CommentActivity commentActivity;

	CommentSubmitCallback(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			Toast.makeText(commentActivity, "评论成功", Toast.LENGTH_SHORT).show();
			if (!android.text.TextUtils.isEmpty(commentActivity.audioFileName)) {
				try {
					AppPost.CreatePostResp cpr = AppPost.CreatePostResp.parseFrom(response
							.getMsg());
					// The new post's id is paired with the audio length narrowed to int, so a
					// value above Integer.MAX_VALUE wraps.
					PostLoader.putPostInt64(
							cpr.getId(),
							Long.valueOf(commentActivity.audioLength)
									.intValue());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
			}

			// A reply target other than the current user gets the notice. With no target (0), the
			// post's author gets it instead, unless that author is the current user. Example:
			// replyUserId 0, author 42 and current user 7 sends the notice to 42.
			if ((commentActivity.replyUserId != 0)
					&& (commentActivity.replyUserId != UserSession.userId)) {
				commentActivity.sendCmdMessage(
						String.valueOf(commentActivity.replyUserId),
						String.valueOf(commentActivity.postId),
						commentActivity.contentToSend,
						commentActivity.audioTime,
						commentActivity.postAuthor.getAddr(),
						commentActivity.postAuthor.getHome());
			} else if (commentActivity.post.getUserid() != UserSession.userId) {
				commentActivity.sendCmdMessage(
						String.valueOf(commentActivity.post.getUserid()),
						String.valueOf(commentActivity.postId),
						commentActivity.contentToSend,
						commentActivity.audioTime,
						commentActivity.postAuthor.getAddr(),
						commentActivity.postAuthor.getHome());
			}
			commentActivity.inputEditText.setText("");
			// Cleared so the next comment is not treated as a reply.
			commentActivity.replyUserId = 0;
			commentActivity.onRefresh();
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
	}
}
