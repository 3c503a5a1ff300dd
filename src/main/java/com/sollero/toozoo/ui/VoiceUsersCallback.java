/*
 * Loads users into CommentDetailActivity's praisers list from a user-list reply. Mode 1 clears the
 * list first and any other mode appends. Errors and timeouts only show a toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 点赞的人（命令 1073，标签 1）的返回：填入 praisers；mode 1 先清空。
 */
class VoiceUsersCallback implements ResponseHandler {
	final CommentDetailActivity activity;
	final int mode;

	VoiceUsersCallback(CommentDetailActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceUserListResp resp = ClientProtos.GetVoiceUserListResp
					.parseFrom(proto.getMsg());
			if (mode == 1)
				activity.praisers.clear();
			// Appending lets a later page add to the users already shown.
			activity.praisers.addAll(resp.getUsersList());
			// adapter stays null until VoiceInfoCallback builds it, so praisers that arrive first
			// are only stored, and the new adapter is then given this same praisers list.
			if (activity.adapter != null)
				activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
