/*
 * When the label dialog appears, asks the input method manager to show the keyboard for its label
 * field. It uses the dialog stored at construction, not the one passed to onShow.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sollero.toozoo.R;

class ShowSoftInputListener implements DialogInterface.OnShowListener {
	final RecordActivity activity;
	private final Dialog dialog;
	
	ShowSoftInputListener(RecordActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public void onShow(DialogInterface dialog) {
        activity.inputMethodManager.showSoftInput(((EditText)this.dialog.findViewById(R.id.lable)), 0);
    }

}
