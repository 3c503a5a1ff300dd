/*
 * Applies the reply to GiftActivity's received-gifts request. Every outcome first stops the list's
 * refresh state and the dialog. An error code, a network error or a timeout only shows a toast. A
 * good reply is parsed and merged into the activity's two lists, and the gift count then sets the
 * next offset, the load-more switch and the empty placeholder.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 收到的礼物（命令 1035）的返回：送礼人进 gifts，礼物进 userGifts；request 1 替换，2 追加。
 */
class GiftListCallback implements ResponseHandler {
	final GiftActivity activity;
	/**
	 * 1 rebuilds both lists; any other value appends to them.
	 */
	final int request;

	GiftListCallback(GiftActivity activity, int request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This runs before the error check so the spinner stops whatever the outcome.
		ViewUtils.finishRefresh(activity.listView, activity.dialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetGiftListResp resp = ClientProtos.GetGiftListResp.parseFrom(proto.getMsg());
			if (request == 1) {
				activity.gifts.clear();
				activity.userGifts.clear();
			}
			activity.gifts.addAll(resp.getUsersList());
			activity.userGifts.addAll(resp.getGiftsList());
			// The next page starts after the gifts already held. Example: 10 after the first full
			// page, and 20 once a second page is appended.
			activity.offset = activity.userGifts.size();
			// 不满一页（10 条）说明没有更多
			activity.listView.setLoadMoreEnabled(resp.getGiftsCount() >= 10);
			// The placeholder shows only when no gift is held after the merge.
			activity.pmorptLayout.setVisibility(activity.userGifts.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// A reply that does not parse leaves the lists as they were and shows the user
			// nothing.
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
