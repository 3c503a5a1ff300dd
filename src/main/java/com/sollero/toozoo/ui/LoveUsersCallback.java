/*
 * Merges the list of users who liked a post into BrowseDetailsActivity. The type given at
 * construction decides whether to replace or append, the title count is updated, and the grid gets
 * a new adapter over the merged list. Errors only show a toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 喜欢的人（命令 1073，标签 1）的返回：头像填入网格，人数显示在标题上；type 1 先清空。
 */
class LoveUsersCallback implements ResponseHandler {
	final BrowseDetailsActivity activity;
	/**
	 * 1 clears the users first; any other value appends to those already held.
	 */
	final int type;

	LoveUsersCallback(BrowseDetailsActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceUserListResp resp = ClientProtos.GetVoiceUserListResp
					.parseFrom(proto.getMsg());
			if (type == 1)
				activity.loveUsers.clear();
			activity.loveUsers.addAll(resp.getUsersList());
			// Shows the larger of the server total and the number held. Example: a total of 3 with
			// 5 held after appends shows 喜欢(5).
			activity.loveCount.setText("喜欢(" + Math.max(resp.getTotal(), activity.loveUsers.size()) + ")");
			// A new adapter is set on each reply instead of notifying the old one. UserAdapter is
			// an inner class, so it is created through the activity instance.
			activity.loveGrid.setAdapter(activity.new UserAdapter(activity, activity.loveUsers));
		} catch (InvalidProtocolBufferException e) {
			// A reply that does not parse changes neither the users nor the title.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
