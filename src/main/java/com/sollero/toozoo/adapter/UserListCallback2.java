/*
 * Handles a user-list reply for ChatAdapter. It parses the response and, when at least one id came
 * back, copies the first user into a UserInfo. It then passes that UserInfo, the id, the holder
 * and the row position to bindFriendRow. An empty list or an unparsable message binds nothing.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;

class UserListCallback2 extends PacketHandler {
	final ChatAdapter owner;

	private final ChatAdapter.ViewHolder listener;
	private final int position;

	UserListCallback2(ChatAdapter owner, ChatAdapter.ViewHolder listener, int position) {
		this.owner = owner;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		try {
			AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
			if (resp.getIdCount() > 0) {
				UserInfo userInfo = new UserInfo().copyFrom(resp.getUser(0));
				owner.bindFriendRow(userInfo, listener, resp.getId(0), position);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
