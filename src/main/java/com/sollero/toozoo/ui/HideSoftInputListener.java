/*
 * When a dialog is dismissed, asks the activity's input method manager to hide the soft keyboard
 * attached to the given view's window.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;
import android.view.View;

class HideSoftInputListener implements DialogInterface.OnDismissListener {
	final RecordActivity activity;
	private final View view;
	
	HideSoftInputListener(RecordActivity activity, View view){
		this.activity = activity;
		this.view = view;
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

}
