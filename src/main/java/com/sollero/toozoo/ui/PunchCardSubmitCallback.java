/*
 * Passes a successful punch-in reply to a new PunchCardLoadCallback, then confirms with a toast;
 * error codes show the server message, network errors a failure toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 打卡（命令 1063）的返回：服务器返回更新后的打卡记录，显示方式同 PunchCardLoadCallback。
 */
class PunchCardSubmitCallback implements ResponseHandler {
	final PunchCardActivity activity;

	PunchCardSubmitCallback(PunchCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		// The whole Proto_t is handed on; that callback checks the code again and parses the body,
		// so a body that fails to parse still ends in the success toast.
		new PunchCardLoadCallback(activity).onResponse(response);
		Toast.makeText(activity, "打卡成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "打卡失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
