/*
 * Second step of loading a comment page, started by CommentPostCallback. It stores the first user
 * of the reply as the post's author, then builds the post header and the list adapter. An empty
 * list, an unreadable payload or an error reply leaves both unbuilt.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class CommentUserCallback extends PacketHandler {

	final CommentPostCallback parent;

	CommentUserCallback(CommentPostCallback parent) {
		this.parent = parent;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppUser.ListUserResp lur = AppUser.ListUserResp.parseFrom(response.getMsg());
				if (lur.getUserCount() == 0)
					return;
				parent.commentActivity.postAuthor = lur.getUser(0);
				parent.commentActivity.addPostHeader();
				parent.commentActivity.initAdapter();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
	}

}
