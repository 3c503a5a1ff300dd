/*
 * Click handler for a RecordActivity dialog button that dismisses the dialog it was given at
 * construction, with no other effect.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener{
	final RecordActivity activity;
	private final Dialog dialog;
	
	DialogDismissClickListener(RecordActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
