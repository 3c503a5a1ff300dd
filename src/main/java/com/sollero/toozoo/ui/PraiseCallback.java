/*
 * A zero error code triggers loadVoiceUsers(1) on CommentDetailActivity; nonzero codes, network
 * errors and timeouts only show a toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 点赞/取消（命令 1027，标签 1）的返回：页面已先行更新，成功后重新载入点赞的人。
 */
class PraiseCallback implements ResponseHandler {
	final CommentDetailActivity activity;

	PraiseCallback(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply body is not read; the fresh list comes entirely from this reload.
		activity.loadVoiceUsers(1);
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
