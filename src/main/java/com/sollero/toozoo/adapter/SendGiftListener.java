/*
 * Confirm handler for the gift dialog. It hands the owned item at the captured row position to
 * PropsFragment.returnSelectedItem, which requires that item to be Serializable.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

import java.io.Serializable;

class SendGiftListener implements DialogInterface.OnClickListener {
	final PropsAdapter adapter;
	private final int position;

	SendGiftListener(PropsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.adapter.propsFragment.returnSelectedItem((Serializable) this.adapter.propsList.valueAt(this.position));
	}
}
