/*
 * Negative button of BubbleAdapter2's purchase dialog; it only dismisses the dialog.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class BuyCancelListener2 implements DialogInterface.OnClickListener {
	final BubbleAdapter2 adapter;

	BuyCancelListener2(BubbleAdapter2 adapter) {
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
