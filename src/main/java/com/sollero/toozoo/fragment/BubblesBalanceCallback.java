/*
 * Reads the user-property response, takes the balance from it, stores the balance in the owning
 * BubblesFragment's localData and shows it in moneyView with a fixed suffix.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class BubblesBalanceCallback extends PacketHandler {

    final BubblesFragment owner;

    BubblesBalanceCallback(BubblesFragment bubblesfragment) {
        super();
        owner = bubblesfragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        try {
            AppUser.ListUserPropResp resp = AppUser.ListUserPropResp.parseFrom(packet1.getMsg());
            // The balance stays 0 when no entry has intwhat 0. When several entries do, the last
            // one wins because the loop keeps overwriting, e.g. values 5 then 8 give 8.
            int i = 0;
            for (int j = 0; j < resp.getIntwhatCount(); j++) {
                if (resp.getIntwhat(j) == 0) {
                    i = resp.getIntuval(j);
                }
            }

            owner.localData.setBalance(i);
            owner.moneyView.setText((new StringBuilder()).append(i).append("浮币").toString());
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}
