/*
 * Handles vote and guess post-list replies for VoteGuessActivity. It ends the list's refresh,
 * replaces or appends the parsed reply in the activity's three lists, advances offset, sets
 * load-more and toggles the empty prompt. Errors and timeouts end the refresh and show a toast.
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
 * 投票/竞猜帖（命令 1023）的返回：声音、标签位、发布者分别进 itemList、optionList、resultList；
 * pullType 1 替换列表，2 追加。
 */
class VoteListCallback implements ResponseHandler {
	final VoteGuessActivity activity;
	final int pullType;

	VoteListCallback(VoteGuessActivity activity, int pullType) {
		this.activity = activity;
		this.pullType = pullType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// No dialog is passed, so only the list's refresh is ended, and this happens before the
		// error check.
		ViewUtils.finishRefresh(activity.listView, null);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			// Clearing all three lists together keeps them aligned by index whenever each reply's
			// lists match in length.
			if (pullType == 1) {
				activity.itemList.clear();
				activity.optionList.clear();
				activity.resultList.clear();
			}
			activity.itemList.addAll(resp.getVoicesList());
			activity.optionList.addAll(resp.getTagsList());
			activity.resultList.addAll(resp.getUsersList());
			// offset is where the next page starts: a full page of 10 after a refresh gives 10,
			// and the next full page gives 20.
			activity.offset = activity.itemList.size();
			// 不满一页（10 条）说明没有更多
			activity.listView.setLoadMoreEnabled(resp.getVoicesCount() >= 10);
			activity.pmorptLayout.setVisibility(activity.itemList.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(activity.listView, null);
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(activity.listView, null);
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
