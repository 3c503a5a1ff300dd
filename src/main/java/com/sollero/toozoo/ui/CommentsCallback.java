/*
 * Handles a comment-page reply. Refresh stops first on every outcome, and a nonzero err shows a
 * toast. Otherwise the parsed comments and users are added, offset is updated, and load-more is
 * switched by whether the page was full.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 声音的评论（命令 1026，每页 20 条）的返回：评论和评论人进 comments、userList；mode 1 替换，2 追加。
 */
class CommentsCallback implements ResponseHandler {
	final CommentDetailActivity activity;
	final int mode;

	CommentsCallback(CommentDetailActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Stopped before err is checked, so the indicator ends even when the server rejects the
		// request.
		activity.stopRefresh();
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceCommentListResp resp = ClientProtos.GetVoiceCommentListResp
					.parseFrom(proto.getMsg());
			// Mode 1 clears both lists before adding; other modes append.
			if (mode == 1) {
				activity.comments.clear();
				activity.userList.clear();
			}
			activity.comments.addAll(resp.getCommentsList());
			activity.userList.addAll(resp.getUsersList());
			// Offset counts the loaded comments; for example, 20 after one full page and 35 after
			// a second page of 15.
			activity.offset = activity.comments.size();
			// 不满一页说明没有更多
			activity.commentList.setLoadMoreEnabled(resp.getCommentsCount() >= 20);
			// The adapter may not exist yet, so it is notified only when it is set.
			if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// An unparsable reply is only logged, and the lists are kept.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		activity.stopRefresh();
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		activity.stopRefresh();
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
