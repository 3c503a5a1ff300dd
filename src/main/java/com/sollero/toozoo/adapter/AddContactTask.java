/*
 * Sends a contact request for the user whose id is the clicked view's tag. The outcome is then
 * posted to the UI thread of the owner's context, which must be an Activity. Success marks the row
 * as pending, and an EaseMobException shows an error toast.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.net.UserSession;

class AddContactTask implements Runnable {
	final FriendRequestAdapter owner;
	private final Contact contact;
	private final View view;

	AddContactTask(FriendRequestAdapter owner, View view, Contact contact) {
		this.owner = owner;
		this.view = view;
		this.contact = contact;
	}

	@Override
	public void run() {

		try {
			EMContactManager.getInstance().addContact(String.valueOf(this.view.getTag()), "我是" + UserSession.userId);
			((Activity) this.owner.context).runOnUiThread(new ShowPendingRunnable(this, this.view, this.contact));
		} catch (EaseMobException e) {
			((Activity) this.owner.context).runOnUiThread(new ShowAddErrorRunnable(this, e));
		}
	}
}
