/*
 * Handles the reply to a channel creation request. The progress dialog closes on every outcome,
 * and a nonzero err shows its message. On success it shows a toast, sets result code 2 with
 * Createfinish set to 1, and closes the screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 创建频道（命令 1048）的返回：成功后提示等待审核并关闭页面（结果码 2）。
 */
class CreateCaptionCallback implements ResponseHandler {
	final CreateChannelActivty activity;

	CreateCaptionCallback(CreateChannelActivty activity) {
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
		Toast.makeText(activity, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
		// MoreActivity 收起创建面板：结果码 2，Createfinish 为 1
		Intent data = new Intent();
		data.putExtra("Createfinish", 1);
		// The result is set before finish so the calling screen receives it.
		activity.setResult(2, data);
		activity.finish();
	}

	@Override
	public void onError(int errCode) {
		dismiss();
		Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		dismiss();
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}

	private void dismiss() {
		// Skips a dialog that is missing or already closed.
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}
}
