/*
 * Handles the reply for the friend list. It merges the returned users into the fragment's friends
 * list, sets the paging offset and the load-more switch, and saves a copy into the shared
 * UserCache before refreshing the adapter. The refreshPos given at construction decides whether
 * the list is replaced or extended.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.data.UserCache;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * 关注的人（命令 1008，类型 1）的返回：refreshPos 1 替换列表，2 追加；结果同时存入 UserCache。
 */
class FriendsLoadCallback implements ResponseHandler {
	final MyFreindsFragment fragment;
	/**
	 * 1 clears friends before adding; any other value appends the page.
	 */
	final int refreshPos;

	FriendsLoadCallback(MyFreindsFragment fragment, int refreshPos) {
		this.fragment = fragment;
		this.refreshPos = refreshPos;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This screen has no dialog, so null is passed and only the list refresh is ended. That
		// runs before the error check so it stops on every path.
		ViewUtils.finishRefresh(fragment.listView, null);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetAttentionListResp resp = ClientProtos.GetAttentionListResp
					.parseFrom(proto.getMsg());
			if (refreshPos == 1) {
				fragment.friends.clear();
			}
			fragment.friends.addAll(resp.getUsersList());
			// The offset counts the friends held. For example, pages of 20 and 6 give 26.
			fragment.offset = fragment.friends.size();
			// 不满一页（20 条）说明没有更多
			fragment.listView.setLoadMoreEnabled(resp.getUsersCount() >= 20);
			// The cache gets a copy, so later clears of fragment.friends do not empty it.
			UserCache.getInstance().friendList = new ArrayList(fragment.friends);
			fragment.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.listView, null);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.listView, null);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
