/*
 * Turns the profile reply for a group join application into a notification, built from the
 * applicant's nickname, that the applicant asked to join. Parse failures are printed and otherwise
 * ignored.
 */
package com.sollero.toozoo.listenner;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.entity.Notifications;

class GroupJoinCallback extends PacketHandler {

    final GroupEventListener owner;

    GroupJoinCallback(GroupEventListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        try {
            // Only the first user is used, matching the single id requestUser sends. An empty
            // reply is skipped.
            AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
            if (resp.getUserCount() == 0) {
                return;
            }
            AppUser.User user = resp.getUser(0);
            // Uses the same Notifications arguments as ContactNotifyCallback; only the text
            // differs.
            new Notifications(owner.activity, user.getNick() + "请求加入部落", 1, null);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
