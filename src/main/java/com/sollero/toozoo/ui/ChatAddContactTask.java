/*
 * Sends a friend request for the chat's user off the UI thread. It then switches to the UI thread
 * to show either the success toast or the failure message.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class ChatAddContactTask implements Runnable {
	
	final ChatActivity activity;

	ChatAddContactTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// A blocking network call, hence run as a Runnable; the greeting text is built from
			// the target userId.
			EMContactManager.getInstance().addContact(activity.userId,"我是" + activity.userId);
			activity.runOnUiThread(new ChatAddContactToast(this));
		} catch (EaseMobException e) {
			e.printStackTrace();
			// Captured in a final local so the anonymous UI-thread runnable can read it.
			final String message = "添加好友失败: " + e.getMessage();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
