/*
 * Opens LoginActivity, ends the user session and finishes the registration screen, in that order;
 * which button was pressed is ignored.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollero.toozoo.net.UserSession;

/**
 * 注册完成页确认退出：回到登录页并结束会话，与返回键相同。
 */
class RegLogoutConfirmListener implements DialogInterface.OnClickListener {
	final RegFinishActivity activity;

	RegLogoutConfirmListener(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		UserSession.logout();
		activity.finish();
	}
}
