/*
 * Positive button of the purchase dialog: a price above the user's coins opens the fragment's
 * recharge dialog instead, otherwise buyItem runs, so a price of 50 with 50 coins buys.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class BubbleBuyListener implements DialogInterface.OnClickListener {
	final BubbleAdapter2 adapter;
	private final int price;
	private final int itemPosition;

	BubbleBuyListener(BubbleAdapter2 adapter, int price, int itemPosition) {
		this.adapter = adapter;
		this.price = price;
		this.itemPosition = itemPosition;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (price > adapter.userData.getCoins()) {
			adapter.bubblesFragment.showRechargeDialog();
			return;
		}
		adapter.buyItem(itemPosition);

	}
}
