/*
 * Runs off the UI thread to send a contact request for the page's user through EMContactManager,
 * then posts AddContactSuccessRunnable or AddContactFailRunnable back to the UI thread.
 */
package com.sollero.toozoo.ui;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.net.UserSession;

class AddContactTask implements Runnable{
	final PersonalHomePagerActivity activity;
	
	AddContactTask(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// The request reason is built from the current session user id.
			EMContactManager.getInstance().addContact(String.valueOf(activity.userId), "我是"+UserSession.userId);
			activity.runOnUiThread(new AddContactSuccessRunnable(this));
		} catch (EaseMobException e) {
			activity.runOnUiThread(new AddContactFailRunnable(this, e));
		}
	}
	
}
