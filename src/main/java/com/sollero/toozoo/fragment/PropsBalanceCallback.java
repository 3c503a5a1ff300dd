/*
 * Reads the user-property response, takes the balance from it, stores the balance in the owning
 * PropsFragment's userSession and shows it in moneyView with a fixed suffix.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class PropsBalanceCallback extends PacketHandler {
    final PropsFragment owner;

    PropsBalanceCallback(PropsFragment propsfragment) {
        super();
        owner = propsfragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        try {
            AppUser.ListUserPropResp resp = AppUser.ListUserPropResp.parseFrom(packet1.getMsg());
            // The balance stays 0 when no entry has intwhat 0. When several entries do, the last
            // one wins, e.g. values 5 then 8 give 8.
            int i = 0;
            for (int j = 0; j < resp.getIntwhatCount(); j++) {
                if (resp.getIntwhat(j) == 0) {
                    i = resp.getIntuval(j);
                }
            }

            owner.userSession.setBalance(i);
            owner.moneyView.setText((new StringBuilder())
                    .append(i).append("浮币").toString());
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}
