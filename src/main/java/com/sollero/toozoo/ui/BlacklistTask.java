/*
 * Runs off the UI thread to add the page's user to the blacklist through EMContactManager, then
 * posts the success or failure runnable back to the UI thread.
 */
package com.sollero.toozoo.ui;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class BlacklistTask implements Runnable{
	final PersonalHomePagerActivity activity;
	
	BlacklistTask(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			EMContactManager.getInstance().addUserToBlackList(String.valueOf(activity.userId), false);
			activity.runOnUiThread(new BlacklistSuccessRunnable(this));
		} catch (EaseMobException e) {
			activity.runOnUiThread(new BlacklistFailRunnable(this, e));
		}
	}
	
}
