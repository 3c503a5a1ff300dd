/*
 * Receives the chat-server login result for a LoginFlow. On success it marks the chat helper
 * logged in and posts ChatLoginSuccessTask to the main looper. On error it dismisses the flow's
 * progress dialog and shows a toast, also posted to the main thread, because both touch the UI.
 */
package com.sollero.toozoo.net;

import android.os.Handler;
import android.util.Log;

import com.easemob.EMCallBack;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;

class ChatLoginCallback implements EMCallBack {
	final LoginFlow owner;

	ChatLoginCallback(LoginFlow loginFlow) {
		this.owner = loginFlow;
	}

	@Override
	public void onSuccess() {
		ChatHelper.getInstance().setLoggedIn(true);
		new Handler(AppEnvironment.appContext.getMainLooper()).post(new ChatLoginSuccessTask(this));
		
	}

	@Override
	public void onProgress(int arg0, String arg1) {
		
	}

	@Override
	public void onError(int arg0, String arg1) {
		 Log.d("main", arg0+"登陆聊天服务器错误！"+ arg1);
		new Handler(AppEnvironment.appContext.getMainLooper()).post(new Runnable() {
			public void run() {
				if (owner.progressDialog != null)
					owner.progressDialog.dismiss();
				ViewUtils.showToast("登陆聊天服务器失败");
			}
		});
	}
}
