/*
 * Handles the reply to a request for the user's collected voices. Voices, publishers and tag
 * values are kept in three parallel lists on the fragment, and index i in each list describes the
 * same item. After filling them it sets the paging offset, switches load-more, shows or hides the
 * empty layout and refreshes the adapter.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 我的收藏（命令 1029，标签 2）的返回：声音、发布者、标签位分别进 collectItems、collectExtras、collectNames；type 1 先清空。
 */
class CollectLoadCallback implements ResponseHandler {
	final MyCollectFragment fragment;
	/**
	 * 1 clears all three lists before adding; any other value appends.
	 */
	final int type;

	CollectLoadCallback(MyCollectFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Placed before the error check so the loading state always ends, whatever the reply
		// holds.
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			// All three lists are cleared together so their indexes stay aligned.
			if (type == 1) {
				fragment.collectItems.clear();
				fragment.collectExtras.clear();
				fragment.collectNames.clear();
			}
			fragment.collectItems.addAll(resp.getVoicesList());
			fragment.collectExtras.addAll(resp.getUsersList());
			fragment.collectNames.addAll(resp.getTagsList());
			// The offset is the count of voices held. For example, one page of 10 followed by one
			// of 7 gives 17.
			fragment.offset = fragment.collectItems.size();
			// 不满一页（10 条）说明没有更多
			fragment.listView.setLoadMoreEnabled(resp.getVoicesCount() >= 10);
			// The empty layout shows only when no voice is held after the merge, so an empty
			// appended page still shows earlier items.
			fragment.emptyLayout.setVisibility(fragment.collectItems.isEmpty() ? View.VISIBLE : View.GONE);
			fragment.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
