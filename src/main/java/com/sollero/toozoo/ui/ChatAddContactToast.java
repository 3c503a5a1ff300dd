/*
 * Shows the centered success toast for ChatAddContactTask on the UI thread, using the task's
 * activity as the toast context.
 */
package com.sollero.toozoo.ui;

import android.view.Gravity;
import android.widget.Toast;

class ChatAddContactToast implements Runnable {

	final ChatAddContactTask task;

	ChatAddContactToast(ChatAddContactTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(task.activity, "发送成功，等待对方确认", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
