/*
 * Handles the reply listing a post's tags. On success the user ids in its whom list are passed to
 * requestUsers, and the call is skipped when the list is empty. A bad payload is only logged, and
 * a server error is shown as a toast.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class TagLoadCallback extends PacketHandler {

	final CommentActivity commentActivity;

	TagLoadCallback(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppPost.ListPostTagResp listPostTagResp = AppPost.ListPostTagResp
						.parseFrom(response.getMsg());
				if (!listPostTagResp.getWhomList().isEmpty()) {
					commentActivity.requestUsers(listPostTagResp.getWhomList());
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
	}
}
