/*
 * Reply handler for a post int update; it reads the error code only and never touches loader
 * state.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;

class PutPostInt64Callback extends PacketHandler {


    PutPostInt64Callback() {

    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        resp.getErr();
    }
}
