/*
 * Handles the reply to the user-list request: it parses ListUserResp and puts each returned id's
 * user into the adapter's userMap, replacing the null placeholders. It then saves the new map size
 * and refreshes the list. A malformed reply is logged, and the list is left unchanged.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class UserListCallback extends PacketHandler {
	final InviteFriendsAdapter adapter;

	UserListCallback(InviteFriendsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		try {
			AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
			for (int i = 0; i < resp.getUserCount(); i++) {
				adapter.userMap.put(resp.getId(i), resp.getUser(i));
			}
			// Save Contact Friends Size
			adapter.friendSizeStore.save(adapter.userMap.size());
			adapter.notifyDataSetChanged();

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

	}

}
