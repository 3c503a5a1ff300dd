/*
 * Handles the reply for the comments page. It fills four parallel lists on the fragment from the
 * reply's voices, comments, users and times, so index i in each list belongs to the same row. It
 * then updates the offset, the load-more switch, the empty prompt and the adapter. The type given
 * at construction decides whether the lists are cleared first.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 我的评论（命令 1059）的返回：声音、评论、评论人、时间四个并列列表；type 1 先清空。
 */
class CommentLoadCallback implements ResponseHandler {
	final IcommentFragment fragment;
	/**
	 * 1 clears the four lists before adding; any other value appends.
	 */
	final int type;

	CommentLoadCallback(IcommentFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This fragment's list view is its commentList field, which is stopped here before any
		// early return.
		ViewUtils.finishRefresh(fragment.commentList, fragment.loadingDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetCommentListResp resp = ClientProtos.GetCommentListResp.parseFrom(proto.getMsg());
			if (type == 1) {
				fragment.commentItems.clear();
				fragment.replyItems.clear();
				fragment.likeItems.clear();
				// Clearing all four lists together keeps their indexes matched row for row.
				fragment.userItems.clear();
			}
			fragment.commentItems.addAll(resp.getVoicesList());
			fragment.replyItems.addAll(resp.getCommentsList());
			fragment.likeItems.addAll(resp.getUsersList());
			fragment.userItems.addAll(resp.getTimesList());
			// The offset counts the voices held. For example, pages of 20 and 5 give 25.
			fragment.offset = fragment.commentItems.size();
			// 不满一页（20 条）说明没有更多
			fragment.commentList.setLoadMoreEnabled(resp.getCommentsCount() >= 20);
			fragment.promptLayout.setVisibility(fragment.commentItems.isEmpty() ? View.VISIBLE : View.GONE);
			fragment.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.commentList, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.commentList, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
