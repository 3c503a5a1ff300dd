/*
 * Negative button of BubbleAdapter2's VIP dialog; it only dismisses the dialog.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class VipCancelListener implements DialogInterface.OnClickListener {
	final BubbleAdapter2 adapter;

	VipCancelListener(BubbleAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
