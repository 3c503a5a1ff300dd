/*
 * Handles channel post-list replies for ImageTextActivity. After stopping the indicators it
 * replaces or appends the reply's voices, users and tags in three lists, advances offset, sets
 * load-more, toggles the empty prompt and refreshes the adapter. Errors and timeouts stop the
 * indicators and show a toast.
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
 * 频道内的帖子（命令 1023）的返回：声音、发布者、标签位分别进 items、audioItems、imageItems；
 * request 1 替换列表，2 追加。
 */
class VoiceListCallback implements ResponseHandler {
	final ImageTextActivity activity;
	final int request;

	VoiceListCallback(ImageTextActivity activity, int request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// This is called ahead of the error check so the spinner stops on any reply.
		ViewUtils.finishRefresh(activity.listView, activity.dialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			// The three lists are cleared and filled together, so when the reply's lists have
			// equal length, index i in each describes the same post.
			if (request == 1) {
				activity.items.clear();
				activity.audioItems.clear();
				activity.imageItems.clear();
			}
			activity.items.addAll(resp.getVoicesList());
			activity.audioItems.addAll(resp.getUsersList());
			activity.imageItems.addAll(resp.getTagsList());
			// offset counts loaded posts: pages of 10 and then 4 give 14, and the page of 4 also
			// turns load-more off.
			activity.offset = activity.items.size();
			// 不满一页（10 条）说明没有更多
			activity.listView.setLoadMoreEnabled(resp.getVoicesCount() >= 10);
			activity.pmorptLayout.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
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
