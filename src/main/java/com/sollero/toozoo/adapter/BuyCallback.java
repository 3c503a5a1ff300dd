/*
 * Handles the server reply to a purchase made from a BubbleAdapter2 list. On error code 0 it calls
 * loadUserBubbles on the shop's bubbles fragment, shows a toast, adds the id of the item at
 * position to ownedItemIds and redraws. The progress dialog is dismissed whatever the code.
 */
package com.sollero.toozoo.adapter;

import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.toozoo.command.PacketHandler;

class BuyCallback extends PacketHandler {
    private final int position;

    BuyCallback(BubbleAdapter2 shop, int position) {
        this.shop = shop;
        this.position = position;
    }

    @Override
    public void handle(AppBase.Packet rspPacket, AppBase.Packet notifyPacket) {
        int errCode = notifyPacket.getErr();
        if (errCode == 0) {
            shop.bubblesFragment.loadUserBubbles();
            Toast.makeText(shop.fragment.getActivity(),"购买成功", Toast.LENGTH_SHORT).show();
            shop.ownedItemIds.add(((AppItem.Item) shop.items.get(position)).getId());
            shop.notifyDataSetChanged();
        }
        if(shop.progressDialog !=null && shop.progressDialog.isShowing()){
            shop.progressDialog.dismiss();
        }
    }

    final BubbleAdapter2 shop;
}
