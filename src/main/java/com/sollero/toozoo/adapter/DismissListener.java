/*
 * Dialog button handler that closes the dialog it was pressed on and does nothing else.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final PropsAdapter adapter;

	DismissListener(PropsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
