/*
 * Sends an add-contact request off the UI thread: BrowsersAdapter.onClick queues it with the
 * tapped button, and once addContact returns it posts ToastRunnable back to the UI thread.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class AddContactRunnable implements Runnable {
	final BrowsersAdapter adapter;
	private final View view;

	AddContactRunnable(BrowsersAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	public void run() {
		try {
			// The target is the button's tag, the user id set in getView, as a string; on an
			// exception no toast appears and the button stays in its pending state.
			EMContactManager
					.getInstance()
					.addContact(String.valueOf(view.getTag()), "\u6211\u662f");

			((Activity)adapter.context).runOnUiThread(new ToastRunnable(this));
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
