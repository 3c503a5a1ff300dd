package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 按昵称搜索关注的人（命令 1008）的返回：action 1 替换结果，其余追加；没有结果时显示提示。
 */
class FriendLoadCallback implements ResponseHandler {
	final SearchFriendsActivity activity;
	final int action;

	FriendLoadCallback(SearchFriendsActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetAttentionListResp resp = ClientProtos.GetAttentionListResp.parseFrom(proto.getMsg());
			if (action == 1)
				activity.friends.clear();
			activity.friends.addAll(resp.getUsersList());
			activity.offset = activity.friends.size();
			activity.pmorptLayout.setVisibility(activity.friends.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
