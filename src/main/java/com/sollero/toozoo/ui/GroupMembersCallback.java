/*
 * Handles a user list reply for the group info screen. New users are added to the activity's
 * userMap, the owner's nick and head are shown, and a fresh GroupMembersAdapter over userMap and
 * the given members is set on the grid. It also counts down the activity's pendingRequests, which
 * other requests share, and closes the refresh dialog when the count reaches zero.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.adapter.GroupMembersAdapter;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;

class GroupMembersCallback extends PacketHandler {

    final GroupInfoActivity activity;
    
    private final List members;

    GroupMembersCallback(GroupInfoActivity activity, List members) {
        super();
        this.activity = activity;
        this.members = members;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            AppUser.ListUserResp resp = null;
            try {
                resp = AppUser.ListUserResp.parseFrom(response.getMsg());
                // ids and users are parallel lists, so index i pairs a user id with its record. A
                // user already in userMap keeps its first record.
                for (int i = 0; i < resp.getIdCount(); i++) {
                    if (!this.activity.userMap.containsKey(resp.getId(i))) {
                        this.activity.userMap.put(Integer.valueOf(resp.getId(i)),
                                resp.getUser(i));
                    }
                }
                // The owner field is a decimal string, parsed to the same Integer key type that
                // userMap uses.
                AppUser.User info = (AppUser.User) this.activity.userMap.get(
                        Integer.parseInt(this.activity.group.getOwner()));
                this.activity.founderText.setText(ViewUtils.identityValue(info.getNick()));

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(info.getHead(), true, this.activity.ownerHead,
                        imageLoader.imageViewLoader);

                this.activity.memberAdapter = new GroupMembersAdapter(this.activity, this.activity.userMap, this.members, this.activity.group);
                this.activity.memberGrid.setAdapter(this.activity.memberAdapter);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response
                    .getCmd()));
        }

        // Decremented on every reply, success or error. With two requests outstanding, the dialog
        // closes only when the second reply brings the count from 1 to 0.
        this.activity.pendingRequests = (this.activity.pendingRequests - 1);
        if (this.activity.pendingRequests == 0) {
            ViewUtils.finishRefresh(null, this.activity.pendingDialog);
            this.activity.memberAdapter.notifyDataSetChanged();
        }
    }
}
