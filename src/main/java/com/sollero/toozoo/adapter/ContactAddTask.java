package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.util.ViewUtils;

/**
 * Sends a chat friend request for the contact tagged on the button. Failures are logged and shown
 * as a toast, and the button stays "待验证".
 */
class ContactAddTask implements Runnable {
	final InviteFriendsAdapter adapter;
	private final View view;

	ContactAddTask(InviteFriendsAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
	}

	@Override
	public void run() {
		try {
			// The adapter's context must be an Activity for this cast.
			EMContactManager.getInstance().addContact(String.valueOf(((ItemInfo)view.getTag()).getId()),"我是");
			((Activity)adapter.context).runOnUiThread(new AddSuccessToast(this));
		} catch (EaseMobException e) {
			e.printStackTrace();
			final String message = "添加失败，" + e.getMessage();
			((Activity)adapter.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showToast(message);
				}
			});
		}
	}

}
