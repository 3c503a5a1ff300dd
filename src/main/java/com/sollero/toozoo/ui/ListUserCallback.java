/*
 * Turns a list-user server reply into the application's chat parameter map. The reply holds
 * parallel id and user lists. Each id, as a string, maps to a new UserInfo copied from the user at
 * the same index, and the finished map goes to setChatParams. A nonzero error code is shown as a
 * toast instead.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

class ListUserCallback extends PacketHandler {
    final RegisteredCompleteActivity activity;

    ListUserCallback(RegisteredCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if (respPacket.getErr() == 0) {
            try {
                AppUser.ListUserResp listUserResp = AppUser.ListUserResp.parseFrom(respPacket.getMsg());
                Map map = new HashMap();
                // The loop runs to the id count and reads getUser(i) at the same index, so the
                // reply needs at least as many users as ids.
                for (int i = 0; i < listUserResp.getIdCount(); i++) {
                    UserInfo userInfo = new UserInfo();
                    map.put(String.valueOf(listUserResp.getId(i)), userInfo.copyFrom(listUserResp.getUser(i)));
                }
                DialectApplication.getInstance().setChatParams(map);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
        }
    }
}
