/*
 * Handles the server reply to leaving a tribe. On error code 0 it clears the session's tribe-owned
 * flag, saves the session and calls loadPostAsync with the group id; otherwise it shows the mapped
 * error text.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc 退出部落回调
 */
class ExitGroupCallback extends PacketHandler {

    final GroupInfoActivity activity;
    private final long groupId;

    ExitGroupCallback(GroupInfoActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            // The tribe-owned flag goes back to 0, the reverse of the 1 set on group creation.
            UserSession.getInstance().setTribeOwned(0);
            // save runs after the setter so that the cleared flag is part of what is saved.
            UserSession.getInstance().save();
            activity.loadPostAsync(groupId);
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
        }
    }
}
