/*
 * Handles the two comment-list requests. Every outcome first ends the list refresh and closes the
 * dialog. After that, errors show a toast and success fills the fragment's four lists in step.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 我发出的评论（命令 1059）和我的声音收到的评论（命令 1058）的返回：声音、评论、评论人、时间四个并列列表；type 1 先清空。
 */
class MyCommentCallback implements ResponseHandler {
	final CommentMsgFragment fragment;
	final int type;

	MyCommentCallback(CommentMsgFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Runs before the err check, so the spinner and the dialog stop even when the server
		// rejects the call.
		ViewUtils.finishRefresh(fragment.listView, fragment.dialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetCommentListResp resp = ClientProtos.GetCommentListResp.parseFrom(proto.getMsg());
			// Any type other than 1 appends to the current lists, as when loading another page.
			if (type == 1) {
				fragment.dataList.clear();
				fragment.commentList.clear();
				fragment.userList.clear();
				fragment.timeList.clear();
			}
			// The four lists are appended from the same reply, so index i in each describes one
			// comment. They stay aligned only while the server sends equal counts.
			fragment.dataList.addAll(resp.getVoicesList());
			fragment.commentList.addAll(resp.getCommentsList());
			fragment.userList.addAll(resp.getUsersList());
			fragment.timeList.addAll(resp.getTimesList());
			// The next request starts after everything shown. Example: 20 loaded and 10 more
			// appended gives an offset of 30.
			fragment.offset = fragment.dataList.size();
			fragment.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.listView, fragment.dialog);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.listView, fragment.dialog);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
