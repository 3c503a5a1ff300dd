/*
 * Handles the confirm button of the purchase dialog by checking the user's coin balance against
 * the item price, then either opening the recharge dialog or starting the purchase through
 * PropsAdapter2.buyItem.
 */
package com.sollero.toozoo.adapter;

import android.content.DialogInterface;

class BuyConfirmListener implements DialogInterface.OnClickListener {
    private final int      price;
    private final int      position;

    BuyConfirmListener(PropsAdapter2 propsAdapter2, int price, int position) {
        this.adapter  = propsAdapter2;
        this.price    = price;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // The price was captured when the dialog was built, but the coins are read at click time.
        // A balance equal to the price counts as enough.
        if(price>adapter.userInfo.getCoins()){
            adapter.propsFragment.showRechargeDialog();
        }else{
            adapter.buyItem(position);
        }
    }

    final PropsAdapter2 adapter;
}
