/*
 * Reply handler for the set-user request from the registration details screen. Success needs no
 * action, and a nonzero error code is shown as a toast with the message that ErrorHandler maps
 * from the error and command.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class SetUserErrorCallback extends PacketHandler {
    final RegisteredNextActivity activity;

    SetUserErrorCallback(RegisteredNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if(respPacket.getErr() != 0) {
            ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
        }
    }
}
