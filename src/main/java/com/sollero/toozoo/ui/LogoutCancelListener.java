/*
 * Only closes the dialog it is attached to; nothing else on the registration screen changes.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

/**
 * 注册完成页取消退出：关闭对话框。
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {
	final RegFinishActivity activity;

	LogoutCancelListener(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
