/*
 * Handles the reply to IssueDialectsActivity's post request. Each outcome first closes the
 * activity's progress dialog and then shows a toast. Only a reply with error code 0 also sets
 * RESULT_OK and finishes.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 发帖（命令 1020）的返回：成功后以 RESULT_OK 关闭页面，让列表重新加载。
 */
class IssueDialectsCreateCallback implements ResponseHandler {
	final IssueDialectsActivity activity;

	IssueDialectsCreateCallback(IssueDialectsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This runs before the error check, so the dialog closes whatever the result.
		dismiss();
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onError(int errCode) {
		dismiss();
		Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		dismiss();
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Accepts a dialog that was never created or is already closed, so every callback path can
	 * call it.
	 */
	private void dismiss() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}
}
