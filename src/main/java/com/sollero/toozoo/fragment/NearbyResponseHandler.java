package com.sollero.toozoo.fragment;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 游客看附近的人（命令 203）的返回：AppUser.FindUserResp，用户和 id 一一对应，替换整个列表。
 */
class NearbyResponseHandler extends PacketHandler {
	final NativesFragment owner;

	NearbyResponseHandler(NativesFragment fragment) {
		owner = fragment;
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
			owner.clearLists();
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
