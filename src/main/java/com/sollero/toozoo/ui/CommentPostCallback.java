/*
 * First step of loading a post's comment page. On success it stores the first post of the reply on
 * the activity, then asks the server, with command 201, for that post's author. It passes itself
 * to CommentUserCallback so the next step reaches the same activity.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

class CommentPostCallback extends PacketHandler {

	final CommentActivity commentActivity;

	CommentPostCallback(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppPost.ListPostResp lpr = AppPost.ListPostResp.parseFrom(response.getMsg());
				// An empty post list stops the chain, so no author request is made.
				if (lpr.getPostCount() == 0)
					return;
				commentActivity.post = lpr.getPost(0);
				AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
				builder.addId(commentActivity.post.getUserid());
				TcpClient.getInstance().send(201,
						builder.build().toByteString(),
						new CommentUserCallback(this));
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			// A server error shows the message for its code and command, and no author request is
			// made.
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
	}
}
