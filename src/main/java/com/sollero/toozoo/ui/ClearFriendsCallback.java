/*
 * Handles the reply to clearing new friends. On success it empties the list, shows the empty
 * prompt, resets the stored new-friend count to 0 and saves it. Errors and timeouts only show a
 * toast.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 清空新的好友（命令 1071）的返回：成功后清空列表和新好友数。
 */
class ClearFriendsCallback implements ResponseHandler {
	final UserListActivity activity;

	ClearFriendsCallback(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.userList.clear();
		// The adapter is notified right after clearing so the list stops showing the removed rows.
		activity.adapter.notifyDataSetChanged();
		activity.pmorptLayout.setVisibility(View.VISIBLE);
		UserData data = UserData.getInstance();
		data.setNewFriend(0);
		// Stores the reset count so that other readers of UserData see 0.
		data.save();
		Toast.makeText(activity, "已清空", Toast.LENGTH_SHORT).show();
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
