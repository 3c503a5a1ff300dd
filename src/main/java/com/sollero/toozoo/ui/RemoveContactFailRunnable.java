/*
 * Shows, on the UI thread, a toast saying that removing the contact failed, followed by the
 * exception's message.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.ViewUtils;

class RemoveContactFailRunnable implements Runnable{
	final RemoveContactTask parent;
	private final Exception exception;
	
	RemoveContactFailRunnable(RemoveContactTask parent, Exception exception){
		this.parent = parent;
		this.exception = exception;
	}

	@Override
	public void run() {
		ViewUtils.showToast("移除失败，"+exception.getMessage());
	}
	
}
