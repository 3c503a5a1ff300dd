/*
 * Runs on the main thread after chat login succeeds. It saves the session, queues LoadChatDataTask
 * on ImageTaskQueue so groups, conversations and contacts load off the UI thread, dismisses the
 * progress dialog, then opens the next screen. The LoginFlow is reached through owner.owner.
 */
package com.sollero.toozoo.net;

import android.content.Intent;
import android.util.Log;

import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.ui.RegisteredNextActivity;

/**
 * 登陆chat服务器后的处理句柄线程
 */
class ChatLoginSuccessTask implements Runnable {

	final ChatLoginCallback owner;

	ChatLoginSuccessTask(ChatLoginCallback chatLoginCallback) {
		this.owner = chatLoginCallback;
	}

	@Override
	public void run() {
		com.sollero.toozoo.net.UserSession.save();
		// 在一线程中加载所有的会话记录和群组记录到内存
		ImageTaskQueue.getInstance().enqueue(new LoadChatDataTask(this));
		Log.d("main", "登陆聊天服务器成功！");
	    //隐藏加载对话框
		if(owner.owner.progressDialog != null)
			owner.owner.progressDialog.dismiss();
	    //跳转到主界面或注册的下一步
		if(owner.owner.context != null) {
			// regType 0 or a phone login goes straight to MainActivity, and every collected
			// activity is finished. A weibo or weixin login instead opens RegisteredNextActivity
			// with regtag 1 and whatever avatar, nickname and gender the flow holds.
			if(owner.owner.regType == 0 || UserSession.loginType == "phone") {
				owner.owner.context.startActivity(new Intent(owner.owner.context, MainActivity.class));
				owner.owner.netClientConfig.finishAll();
			}else if (UserSession.loginType == "weibo" || UserSession.loginType == "weixin") {
				Intent intent = new Intent(owner.owner.context ,RegisteredNextActivity.class);
				intent.putExtra("regtag", 1) ;
				if(owner.owner.avatar !=null){
					intent.putExtra("avatar", owner.owner.avatar);
				}
				if(owner.owner.nickName != null) {
					intent.putExtra("nickName", owner.owner.nickName);
				}
				if(owner.owner.nick != null) {
					// A nick of "m" becomes Gender 1 and any other non-null value becomes 2, the
					// same mapping uploadProfile uses.
					if(owner.owner.nick.equals("m"))
						intent.putExtra("Gender", 1);
					else
						intent.putExtra("Gender", 2);
				}
				owner.owner.context.startActivity(intent);
			}
		}
	}
}
