/*
 * Shows, on the UI thread, a toast saying a contact request failed, followed by the message of the
 * EaseMob exception the request threw.
 */
package com.sollero.toozoo.ui;

import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.util.ViewUtils;

class AddContactFailRunnable implements Runnable{
	final AddContactTask parent;
	private final EaseMobException exception;
	
	AddContactFailRunnable(AddContactTask parent, EaseMobException exception){
		this.parent = parent;
		this.exception = exception;
	}

	@Override
	public void run() {
		ViewUtils.showToast("添加失败，"+this.exception.getMessage());
	}
	
}
