/*
 * Positive button of the VIP dialog; its onClick does nothing, so the press only closes the dialog
 * as an AlertDialog button does by default.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final BubbleAdapter2 adapter;

	EmptyClickListener(BubbleAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
