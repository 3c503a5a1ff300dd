/*
 * Closes the purchase confirmation dialog that PropsAdapter2 shows for a priced item. No buy
 * request is sent, so the coins and the item list stay as they were.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class BuyCancelListener implements DialogInterface.OnClickListener {

	BuyCancelListener(PropsAdapter2 propsAdapter2) {
		this.adapter = propsAdapter2;
	}

	@Override
    public void onClick(DialogInterface dialog, int which){
        dialog.dismiss();
    }
    final PropsAdapter2 adapter;
}
