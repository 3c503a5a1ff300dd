/*
 * Handles user-list replies for UserListActivity and stops the refresh indicator first. It parses
 * the message with the response type chosen by the activity's requestType, then replaces or
 * appends to userList and moves pageOffset to the new size. Finally it shows the view for an empty
 * list that matches the list kind. Network errors and timeouts stop the indicator and show a
 * toast.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;

/**
 * UserListActivity 的用户列表返回：按昵称搜索（命令 1003）、访客（命令 1042）或关注/粉丝（命令 1008）；
 * pullType 1 替换列表，2 追加。
 */
class UserListCallback implements ResponseHandler {
	final UserListActivity activity;
	final int pullType;

	UserListCallback(UserListActivity activity, int pullType) {
		this.activity = activity;
		this.pullType = pullType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This runs before the error check so the indicator stops whatever the reply holds.
		ViewUtils.finishRefresh(activity.listView, activity.dialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			List users;
			// The parser must match what the activity requested; a parse failure leaves the list
			// and the views unchanged.
			if (activity.requestType == 1000)
				users = ClientProtos.GetUserListResp.parseFrom(proto.getMsg()).getUsersList();
			else if (activity.requestType == 1003)
				users = ClientProtos.GetVisitorListResp.parseFrom(proto.getMsg()).getUsersList();
			else
				users = ClientProtos.GetAttentionListResp.parseFrom(proto.getMsg()).getUsersList();
			if (pullType == 1)
				activity.userList.clear();
			activity.userList.addAll(users);
			// pageOffset is where the next request starts: 20 users after a refresh gives 20, and
			// another full page gives 40.
			activity.pageOffset = activity.userList.size();
			// 不满一页（20 条）说明没有更多
			activity.listView.setLoadMoreEnabled(users.size() >= 20);
			// Search results (requestType 1000) use their own layout for the empty case.
			View empty = activity.requestType == 1000 ? activity.pmorptSearchLayout : activity.pmorptLayout;
			empty.setVisibility(activity.userList.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(activity.listView, activity.dialog);
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(activity.listView, activity.dialog);
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
