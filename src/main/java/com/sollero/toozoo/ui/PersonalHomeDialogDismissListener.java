/*
 * When a dialog on the personal home page is dismissed, also dismisses the page's popup window so
 * both close together.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

class PersonalHomeDialogDismissListener implements DialogInterface.OnDismissListener{
	final PersonalHomePagerActivity activity;
	
	PersonalHomeDialogDismissListener(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.popupWindow.dismiss();
	}

}
