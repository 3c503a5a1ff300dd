/*
 * Packet handler that only reports failures: a nonzero error code is turned into text by
 * ErrorHandler from the code and the command and shown as a toast, while a zero code does nothing.
 */
package com.sollero.toozoo.fragment;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ErrorReplyHandler extends PacketHandler {
    final PersonalFragment fragment;

    ErrorReplyHandler(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() != 0) {
            String errMsg = ErrorHandler.getErrMsg(response.getErr(), response.getCmd());
            ViewUtils.showToast(errMsg);
        }
    }
}
