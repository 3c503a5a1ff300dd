/*
 * Reacts to an update check result by its status. Status 0 shows a new-version toast and passes
 * updateInfo on, 1 says the app is already current, and 2 asks in a dialog whether to update
 * without wifi; other values do nothing.
 */
package com.sollero.toozoo.ui;

import android.app.AlertDialog;
import android.widget.Toast;

// 定义更新的监听器
class UpdateResultListener implements com.umeng.update.k {
	final AboutUsActivity activity;

	UpdateResultListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int updateStatus, com.umeng.update.o updateInfo) {
		switch (updateStatus) {
		case 0:
			Toast.makeText(this.activity, "发现新版本!", Toast.LENGTH_SHORT).show();
			com.umeng.update.c_2.a(this.activity, updateInfo);
			break;
		case 1:
			Toast.makeText(this.activity, "当前已经是最新版！", Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setMessage("当前没有wifi，确定强制更新吗？");
			builder.setPositiveButton("确定", new UpdateDialogClickListener(this));
			builder.setNegativeButton("取消", new DismissClickListener(this));
			// Showing a dialog on a finishing activity can fail for lack of a valid window, so the
			// dialog is skipped then.
			if (!this.activity.isFinishing()) {
				builder.create().show();
			}
			break;
		}
	}
}
