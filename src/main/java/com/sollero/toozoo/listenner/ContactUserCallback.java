/*
 * Saves the profiles returned for a ContactListener profile request. On success, each id in the
 * reply is paired with the user at the same index and stored in UserDao under the request type.
 * For type 0 the profile is also put in the application's chat params map, keyed by the id string.
 * A nonzero error code shows a toast with the mapped error text instead.
 */
package com.sollero.toozoo.listenner;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.ViewUtils;

class ContactUserCallback extends PacketHandler {

    final ContactListener owner;
    private final int type;

    ContactUserCallback(ContactListener owner, int type) {
        super();
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void handle(AppBase.Packet tmp, AppBase.Packet packet) {
        if (packet.getErr() == 0)
            try {
                AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(packet.getMsg());
                // The loop counts ids but reads getUser(i), so the reply must carry at least as
                // many users as ids.
                for (int i = 0; i < resp.getIdCount(); i++) {
                    owner.user = new UserInfo().copyFrom(resp.getUser(i));
                    owner.friendStore.saveUser(resp.getId(i), owner.user, type);
                    if (type == 0)
                        DialectApplication.getInstance().getChatParams().put(String.valueOf(resp.getId(i)), owner.user);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        else
            ViewUtils.showToast(ErrorHandler.getErrMsg(packet.getErr(), packet.getCmd()));
    }
}
