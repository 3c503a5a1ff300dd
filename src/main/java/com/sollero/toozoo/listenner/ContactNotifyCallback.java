/*
 * Turns the profile reply to a ContactListener notification request into a system notification.
 * handle parses the ListUserResp, takes the first user's nickname and appends the suffix it was
 * given, for example 通过了你的好友请求, then shows the result through Notifications. An empty reply or an
 * unparsable message shows nothing.
 */
package com.sollero.toozoo.listenner;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.entity.Notifications;

class ContactNotifyCallback extends PacketHandler {

    final ContactListener owner;
    private final String suffix;

    ContactNotifyCallback(ContactListener owner, String suffix) {
        super();
        this.owner = owner;
        this.suffix = suffix;
    }

    @Override
    public void handle(AppBase.Packet tmp, AppBase.Packet packet) {
        try {
            AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(packet.getMsg());
            if (resp.getUserCount() == 0) {
                return;
            }
            AppUser.User user = resp.getUser(0);
            new Notifications(owner.activity, user.getNick() + suffix, 1, null);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
