/*
 * Shows a centred short toast confirming a sent friend request; ContactAddTask posts it to the UI
 * thread once addContact returns without error.
 */
package com.sollero.toozoo.adapter;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Confirms a friend request on the UI thread.
 */
class AddSuccessToast implements Runnable {
	final ContactAddTask task;

	AddSuccessToast(ContactAddTask task2) {
		this.task = task2;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(task.adapter.context, "发送成功，等待对方确认", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
