/*
 * Handles a user-list response for TribeFragment. Each user is appended to memberIds and each id
 * to pendingIds, and the first three users' heads are shown in the header images.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class ListUserCallback extends PacketHandler {

    final TribeFragment owner;

    ListUserCallback(TribeFragment tribefragment) {
        super();
        owner = tribefragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        if (packet1.getErr() != 0) {
            return;
        }
        try {
            AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(packet1.getMsg());
            // Nothing is cleared first, so repeated responses keep adding to memberIds and
            // pendingIds.
            for (int i = 0; i < resp.getUserCount(); i++) {
                AppUser.User user = resp.getUser(i);
                owner.memberIds.add(user);
                // The id is read at the same index as the user, so the id list is expected to be
                // at least as long as the user list.
                owner.pendingIds.add(Integer.valueOf(resp.getId(i)));
                // only the first three users get a head image in the header
                if (i < 3) {
                    // headerImages needs at least three entries.
                    owner.headerImages[i].setVisibility(View.VISIBLE);
                    owner.imageLoader.displayImage(user.getHead(), true, owner.headerImages[i], owner.imageLoader.imageViewLoader);
                }
            }
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
            return;
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
        }
    }
}
