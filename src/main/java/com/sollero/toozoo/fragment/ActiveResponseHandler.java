/*
 * Applies a found-user response to NativesFragment. It first ends the refresh and hides the
 * loading text, whatever the outcome. On success it parses the response, appends each id and user
 * to the fragment's lists, and shows pmorptLayout when the user list is empty.
 */
package com.sollero.toozoo.fragment;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 本地活跃用户（命令 213）的返回：AppUser.FindUserResp，用户和 id 一一对应。
 * type 1（刷新）替换列表，2（加载更多）追加。
 */
class ActiveResponseHandler extends PacketHandler {
	final NativesFragment owner;
	final int type;

	ActiveResponseHandler(NativesFragment fragment, int type) {
		owner = fragment;
		this.type = type;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		ViewUtils.finishRefresh(owner.listView, null);
		if (owner.loadingText != null) {
			owner.loadingText.setVisibility(View.GONE);
		}
		if (response.getErr() != 0) {
			return;
		}
		try {
			AppUser.FindUserResp resp = AppUser.FindUserResp.parseFrom(response.getMsg());
			if (type == 1) {
				owner.clearLists();
			}
			// The loop stops at the shorter of the two repeated fields so ids and users stay
			// paired; for example, 5 ids and 4 users add 4 of each.
			for (int i = 0; i < resp.getIdCount() && i < resp.getUserCount(); i++) {
				owner.userList.add(Integer.valueOf(resp.getId(i)));
				owner.userAdapter.users.add(resp.getUser(i));
			}
			if (owner.pmorptLayout != null) {
				owner.pmorptLayout.setVisibility(owner.userList.isEmpty() ? View.VISIBLE : View.GONE);
			}
			owner.userAdapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
}
