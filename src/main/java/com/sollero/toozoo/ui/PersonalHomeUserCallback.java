/*
 * Handles the user-list reply for the personal home page. On success it parses the reply and shows
 * the first user, and on error it toasts the server's message.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class PersonalHomeUserCallback extends PacketHandler {

    final PersonalHomePagerActivity activity;

    PersonalHomeUserCallback(PersonalHomePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if (resp.getErr() == 0) {
            try {
                AppUser.ListUserResp userResp = AppUser.ListUserResp.parseFrom(resp.getMsg());
                // An empty user list leaves the page unchanged.
                if (userResp.getUserCount() == 0)
                    return;
                // 显示个人信息
                activity.showUserInfo(userResp.getUser(0));
            } catch (InvalidProtocolBufferException e) {
                // A malformed reply is only printed.
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd()));
        }
    }
}
