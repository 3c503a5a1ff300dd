/*
 * Click listener for a button that closes the dialog handed in at construction; the clicked view
 * is not consulted.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	
	private final Dialog dialog;
	final GroupCreateActivity activity;
	
	DismissDialogClickListener(final GroupCreateActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
