/*
 * Handles the reply to a vote: an error code shows its message, and a good reply parses
 * VoteVoiceResp to update that row's vote count and tag, then refreshes the list.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 投票（命令 1050）的返回：换上新的票数，标签位记下已投（0x80000000），刷新列表显示结果。
 */
class VoteCallback implements ResponseHandler {
	final VoteGuessItemLayout layout;
	final int position;

	/**
	 * position is copied here, so the reply updates this row even if layout.position changes while
	 * waiting.
	 */
	VoteCallback(VoteGuessItemLayout layout) {
		this.layout = layout;
		this.position = layout.position;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(layout.activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.VoteVoiceResp resp = ClientProtos.VoteVoiceResp.parseFrom(proto.getMsg());
			ClientProtos.VoiceInfo voice = (ClientProtos.VoiceInfo) layout.voiceList.get(position);
			layout.voiceList.set(position, voice.toBuilder().setVote(resp.getVote()).build());
			// OR-ing 0x80000000 sets the int's top bit, so a marked tag reads as negative while
			// its other bits stay.
			layout.tagList.set(position, (Integer) layout.tagList.get(position) | 0x80000000);
			layout.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(layout.activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(layout.activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
