/*
 * Runs off the UI thread to delete the page's user as a contact and remove its chat parameters,
 * then posts the success or failure runnable to the UI thread.
 */
package com.sollero.toozoo.ui;

import com.easemob.chat.EMContactManager;
import com.sollero.toozoo.DialectApplication;

class RemoveContactTask implements Runnable{
	final PersonalHomePagerActivity activity;
	
	RemoveContactTask(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Any exception from either step goes to the failure path; if deleting the contact
			// fails, the chat parameters are left untouched.
			EMContactManager.getInstance().deleteContact(String.valueOf(activity.userId));
			DialectApplication.getInstance().getChatParams().remove(String.valueOf(activity.userId));
			activity.runOnUiThread(new RemoveContactSuccessRunnable(this));
		} catch (Exception e) {
			activity.runOnUiThread(new RemoveContactFailRunnable(this, e));
		}
	}
	
}
