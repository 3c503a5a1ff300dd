/*
 * Passes each sign-up reply outcome to PhoneRegActivity's handler so the UI work runs on that
 * handler's thread. A reply travels as the message object, while errors and timeouts share one
 * message with no payload.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.api.ResponseHandler;

/**
 * 注册（命令 999）的返回交给 PhoneRegActivity 的 Handler：2 为服务器返回，3 为超时或出错。
 */
class SignUpListener implements ResponseHandler {
	final PhoneRegActivity activity;

	SignUpListener(PhoneRegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		activity.handler.sendMessage(activity.handler.obtainMessage(2, response));
	}

	@Override
	public void onError(int errCode) {
		activity.handler.sendEmptyMessage(3);
	}

	@Override
	public void onTimeout() {
		activity.handler.sendEmptyMessage(3);
	}
}
