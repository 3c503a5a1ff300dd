/*
 * Handles the server reply to a phone-number check. A nonzero err shows the mapped message and
 * stops; otherwise the phone registration screen opens with the number attached. Network failures
 * and timeouts only show a toast.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 账号检查（命令 997）的返回：号码可用时进入手机注册，否则提示原因。
 */
class AccountCheckCallback implements ResponseHandler {
	final RegActivity activity;
	final String phone;

	AccountCheckCallback(RegActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onResponse(Object response) {
		// The response must be a Proto_t; any other type throws ClassCastException.
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, PhoneRegActivity.class);
		intent.putExtra("mobile_No", phone);
		activity.startActivity(intent);
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "请求超时", Toast.LENGTH_SHORT).show();
	}
}
