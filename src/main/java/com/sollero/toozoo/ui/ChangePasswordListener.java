/*
 * Handles the password reset reply. The progress dialog is dismissed on every outcome. Then a
 * nonzero err shows its message, while success shows a toast and closes the retrieve-password
 * screen.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 重设密码（命令 1061）的返回：成功后关闭找回密码页。
 */
class ChangePasswordListener implements ResponseHandler {
	final PhoneRetrievePassword activity;

	ChangePasswordListener(PhoneRetrievePassword activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		dismiss();
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onError(int errCode) {
		dismiss();
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		dismiss();
		Toast.makeText(activity, "请求超时", Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		// Checks for null and isShowing, so a dialog that was never created or is already closed
		// is skipped.
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}
}
