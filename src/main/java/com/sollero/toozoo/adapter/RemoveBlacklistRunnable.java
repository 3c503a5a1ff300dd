/*
 * Removes from the chat blacklist the user whose id is the key at position in the owner's users.
 * It then posts BlacklistRemoveRunnable to the UI thread of the owner's context, which must be an
 * Activity.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class RemoveBlacklistRunnable implements Runnable {
	final BlacklistAdapter owner;
	private final int position;
	private final int index;

	RemoveBlacklistRunnable(BlacklistAdapter owner, int position, int index) {
		this.owner = owner;
		this.position = position;
		this.index = index;
	}

	@Override
	public void run() {
		try {
			EMContactManager.getInstance().deleteUserFromBlackList(
					String.valueOf(this.owner.users.keyAt(this.position)));
			((Activity) this.owner.context).runOnUiThread(new BlacklistRemoveRunnable(this, this.position, this.index));
		} catch (EaseMobException e) {
			// On failure only the stack trace is printed, and no UI update is posted.
			e.printStackTrace();
		}
	}

}
