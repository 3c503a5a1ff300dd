/*
 * Handles a user-list reply for one FriendRequestAdapter row. The first returned user is bound
 * into the given ViewHolder at index and stored in userStore under position, with 0 as the last
 * argument. The list is then refreshed.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;

class UserListCallback3 extends PacketHandler {
	final FriendRequestAdapter adapter;
	private final FriendRequestAdapter.ViewHolder callback;
	private final int index;
	private final int position;

	UserListCallback3(FriendRequestAdapter adapter, FriendRequestAdapter.ViewHolder callback, int index, int position) {
		this.adapter = adapter;
		this.callback = callback;
		this.index = index;
		this.position = position;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		try {
			// Only the first user is read; an empty list is skipped, and only parse errors are caught
			// here.
			AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
			if (resp.getUserCount() == 0) {
				return;
			}
			AppUser.User user = resp.getUser(0);
			// The view is bound using the index argument, while the store entry is keyed by
			// position.
			this.adapter.bindView(this.callback, new UserInfo().copyFrom(user), this.index);
			this.adapter.userStore.saveUser(this.position, new UserInfo().copyFrom(user), 0);
			this.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
