/*
 * Handles the reply to the interest query by refilling the owner's interest adapter, then chains
 * into loading the first page of active users.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 感兴趣的人（命令 210）的返回：换掉兴趣列表，随机挑两个显示，然后加载本地活跃用户。
 */
class InterestResponseHandler extends PacketHandler {
	final NativesFragment owner;

	InterestResponseHandler(NativesFragment fragment) {
		owner = fragment;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppUser.FindInterestResp resp = AppUser.FindInterestResp.parseFrom(response.getMsg());
				owner.interestAdapter.interests.clear();
				owner.interestAdapter.interests.addAll(resp.getInterestList());
				owner.interestAdapter.pickRandom(2);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		// Runs after errors and failed parses too, so the adapter always leaves its loading state
		// and the active-user load still starts. On failure the previous interest list stays,
		// because the clear is never reached.
		owner.interestAdapter.loaded = true;
		owner.interestAdapter.notifyDataSetChanged();
		owner.loadActiveUsers(1);
	}
}
