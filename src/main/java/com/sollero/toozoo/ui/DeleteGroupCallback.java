/*
 * Handles the server reply to a group delete request. Error code 0 logs success and lets the
 * activity close the given dialog through finishDialog; any other code shows the message
 * ErrorHandler maps from that code and command.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.util.Log;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class DeleteGroupCallback extends PacketHandler {
    final GroupManageActivity activity;
    private final Dialog dialog;

    DeleteGroupCallback(GroupManageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            Log.e("GroupManageActivity", "群组删除成功");
            this.activity.finishDialog(dialog);
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
                    response.getCmd()));
        }
    }
}
