/*
 * Turns each outcome into a message for RegFinishActivity's handler, so the screen reacts there
 * rather than in this callback.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 注册资料提交（命令 1002）的返回交给 RegFinishActivity 的 Handler：3 为成功，-1 为错误文字，-2 为超时。
 */
class RegSubmitCallback implements ResponseHandler {
	final RegFinishActivity activity;

	RegSubmitCallback(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			activity.handler.sendMessage(activity.handler.obtainMessage(-1,
					ErrorCodes.getMessage(proto.getErr())));
			return;
		}
		// Local user data is saved only after the server accepts it, and before message 3 is sent.
		UserData.getInstance().save();
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onError(int errCode) {
		// Network errors reuse message -1 with a fixed text in place of a server message.
		activity.handler.sendMessage(activity.handler.obtainMessage(-1, "提交失败"));
	}

	@Override
	public void onTimeout() {
		activity.handler.sendEmptyMessage(-2);
	}
}
