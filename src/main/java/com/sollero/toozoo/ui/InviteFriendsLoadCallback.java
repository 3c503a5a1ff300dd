/*
 * Parses a user list reply and appends all its users to the activity's contactsWithIds, so
 * repeated replies add up. A reply that fails to parse is printed and leaves the list unchanged.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class InviteFriendsLoadCallback extends PacketHandler {

    final InviteFriendsActivity activity;

    InviteFriendsLoadCallback(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        try {
            AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
            this.activity.contactsWithIds.addAll(resp.getUserList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
