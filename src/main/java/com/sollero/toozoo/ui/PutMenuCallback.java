/*
 * After the server accepts a put-menu request, stores the returned menu id as the record screen's
 * referId and reloads menus from page 1. Error replies and unreadable bodies produce no toast
 * here.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.toozoo.command.PacketHandler;

class PutMenuCallback extends PacketHandler {
    final RecordActivity activity;

    PutMenuCallback(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if (respPacket.getErr() == 0) {
            try {
                AppMenu.PutMenuResp putMenuResp = AppMenu.PutMenuResp.parseFrom(respPacket.getMsg());
                activity.referId = putMenuResp.getId();
                activity.loadMenus(1);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }
}
