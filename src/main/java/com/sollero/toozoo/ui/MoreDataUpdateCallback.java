/*
 * Reports a failed update reply by toasting the server's message for its error code and command.
 * An error code of zero needs no feedback.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class MoreDataUpdateCallback extends PacketHandler {

    final MoreDataAcitivity activity;

    MoreDataUpdateCallback(MoreDataAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if (resp.getErr() != 0) {
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd()));
        }
    }
}
