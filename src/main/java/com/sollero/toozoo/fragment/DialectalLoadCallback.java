/*
 * Handles the reply for the dialect voice lists. Voices, publishers and tag values go into three
 * parallel fragment lists, so index i in each list describes the same item. It then sets the next
 * offset, switches load-more and notifies the adapter. Unlike the similar handlers, it does not
 * change any empty-state view.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 方言列表（命令 1023，类别 0-3）的返回：声音、发布者、标签位分别进 voices、voiceTitles、voiceIds；type 1 先清空。
 */
class DialectalLoadCallback implements ResponseHandler {
	final DialectalFragment fragment;
	/**
	 * 1 clears voices, voiceTitles and voiceIds together; any other value appends.
	 */
	final int type;

	DialectalLoadCallback(DialectalFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// The progress dialog and refresh end before any early return, so they stop even on
		// errors.
		ViewUtils.finishRefresh(fragment.listView, fragment.progressDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			if (type == 1) {
				fragment.voices.clear();
				fragment.voiceTitles.clear();
				fragment.voiceIds.clear();
			}
			fragment.voices.addAll(resp.getVoicesList());
			fragment.voiceTitles.addAll(resp.getUsersList());
			fragment.voiceIds.addAll(resp.getTagsList());
			// The offset is the number of voices held. For example, after pages of 20 and 20 the
			// next request starts at 40.
			fragment.offset = fragment.voices.size();
			// 不满一页（20 条）说明没有更多
			fragment.listView.setLoadMoreEnabled(resp.getVoicesCount() >= 20);
			fragment.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.listView, fragment.progressDialog);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.listView, fragment.progressDialog);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
