/*
 * Handles the townee search response for NativesFragment. It replaces the add-friends adapter's
 * ids and users, saves each user through chatService, loads interest users, picks display indexes
 * at random and refreshes the list.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.AppUtils;

class NativesFindTowneeCallback extends PacketHandler {
    final NativesFragment owner;

    NativesFindTowneeCallback(NativesFragment nativesfragment) {
        super();
        owner = nativesfragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        int i = packet1.getErr();
        if (i != 0) {
            return;
        }
        try {
            AppUser.FindTowneeResp resp = AppUser.FindTowneeResp.parseFrom(packet1.getMsg());
            // Both lists are cleared together and then filled at the same index, so userIds and
            // users stay parallel.
            owner.addFriendsAdapter.userIds.clear();
            owner.addFriendsAdapter.users.clear();
            int j = 0;
            while (j < resp.getIdCount()) {
                owner.addFriendsAdapter.userIds.add(Integer.valueOf(resp.getId(j)));
                owner.addFriendsAdapter.users.add(resp.getUser(j));
                UserInfo userinfo = new UserInfo();
                // Each user is copied into a new UserInfo before it is saved under its id.
                userinfo.copyFrom(resp.getUser(j));
                owner.chatService.saveUser(resp.getId(j), userinfo, 0);
                j++;
            }
            owner.loadInterestUsers();
            // Indexes are drawn only after both lists are filled, using the new userIds size. An
            // error response returns early, so the previous lists and indexes are kept.
            owner.addFriendsAdapter.orderedIndexes = AppUtils.pickRandomIndices(owner.addFriendsAdapter.userIds.size(), 2);
            owner.addFriendsAdapter.notifyDataSetChanged();
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}
