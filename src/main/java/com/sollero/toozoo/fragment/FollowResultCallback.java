/*
 * Handles the reply to a follow or unfollow request. After success it flips bit 2 of the viewed
 * user's followedTag, redraws the follow icon and adjusts the follower count shown on screen. The
 * reply carries no new state, so the result is worked out from the bit held before the toggle.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 关注（命令 1006）/ 取消关注（命令 1007）的返回：成功后切换对方 followedTag 的位 2，更新图标和粉丝数。
 */
class FollowResultCallback implements ResponseHandler {
	final NewothersHeadFragment1 fragment;

	FollowResultCallback(NewothersHeadFragment1 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A clear bit before the toggle means the request was a follow. For example, tag 0 counts
		// as a follow and tag 2 as an unfollow.
		boolean followed = (fragment.user.getFollowedTag() & 2) == 0;
		// The proto is immutable, so a rebuilt copy replaces fragment.user. XOR with 2 flips only
		// that bit: 0 becomes 2, and 3 becomes 1.
		fragment.user = fragment.user.toBuilder()
				.setFollowedTag(fragment.user.getFollowedTag() ^ 2).build();
		fragment.updateFollowIcon(fragment.user);
		try {
			// The count is read back from the label text. Text that is not a number leaves the
			// label unchanged, and the toast is still shown.
			int followers = Integer.parseInt(fragment.followerCountView.getText().toString());
			// For example, 5 becomes 6 on a follow, and 0 stays 0 on an unfollow because of the
			// max with 0.
			fragment.followerCountView.setText((followed ? followers + 1 : Math.max(followers - 1, 0)) + "");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Toast.makeText(fragment.getActivity(), followed ? "关注成功" : "已取消关注",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
