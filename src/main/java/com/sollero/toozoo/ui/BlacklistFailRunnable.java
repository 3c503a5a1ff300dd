/*
 * Shows, on the UI thread, a toast saying that adding the user to the blacklist failed, followed
 * by the exception's message.
 */
package com.sollero.toozoo.ui;

import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.util.ViewUtils;

class BlacklistFailRunnable implements Runnable{
	final BlacklistTask parent;
	private final EaseMobException exception;
	
	BlacklistFailRunnable(BlacklistTask parent, EaseMobException exception){
		this.parent = parent;
		this.exception = exception;
	}

	@Override
	public void run() {
		ViewUtils.showToast("加入失败,"+exception.getMessage());
	}
	
}
