/*
 * Handles the server's reply to hiding one row of VoteGuessItemLayout. On success it removes the
 * row at the position given at construction and confirms with a toast. An error code, a network
 * failure or a timeout only shows a toast and leaves the list as it is.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 举报后隐藏帖子（命令 1027，标签 4）的返回：成功后从列表移除该项。
 */
class HideVoiceCallback implements ResponseHandler {
	final VoteGuessItemLayout layout;
	final int position;

	HideVoiceCallback(VoteGuessItemLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(layout.activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		layout.removeItem(position);
		Toast.makeText(layout.activity, "已隐藏", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(layout.activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(layout.activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
