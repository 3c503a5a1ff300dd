/*
 * Whichever dialog button is pressed, passes the prompt's activity to c_2.a; the dialog and button
 * arguments are not read.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	
	final UpdateResultListener prompt;
	
	UpdateDialogClickListener(final UpdateResultListener prompt) {
		this.prompt = prompt;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		com.umeng.update.c_2.a(prompt.activity);
	}
	
}
