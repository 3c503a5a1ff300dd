/*
 * Shows a toast made of a fixed failure prefix and the exception's message. AddContactTask posts
 * it to the UI thread when adding a contact fails.
 */
package com.sollero.toozoo.adapter;

import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.util.ViewUtils;

class ShowAddErrorRunnable implements Runnable {
	final AddContactTask parent;
	private final EaseMobException error;

	ShowAddErrorRunnable(AddContactTask parent, EaseMobException error) {
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run() {
		ViewUtils.showToast("添加失败，" + this.error.getMessage());
	}
}
