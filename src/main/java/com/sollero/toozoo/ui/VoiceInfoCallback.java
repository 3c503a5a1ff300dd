/*
 * Turns a single-voice reply into CommentDetailActivity's state. The voice, its publisher and its
 * tag become the only entries of the three lists at position 0, a fresh VoiceDetailAdapter is
 * built over the activity's comment, user and praiser lists, and the header is set up. Error
 * replies, network errors and timeouts only show a toast, and a parse failure changes nothing.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.adapter.VoiceDetailAdapter;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 按 id 取声音（命令 1022）的返回：声音、发布者和标签位成为 CommentDetailActivity 的唯一一项，再建立头部和列表。
 */
class VoiceInfoCallback implements ResponseHandler {
	final CommentDetailActivity activity;

	VoiceInfoCallback(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceInfoResp resp = ClientProtos.GetVoiceInfoResp.parseFrom(proto.getMsg());
			activity.voices.clear();
			activity.users.clear();
			activity.tags.clear();
			activity.voices.add(resp.getVoice());
			activity.users.add(resp.getUser());
			activity.tags.add(resp.getTag());
			// Position 0 points at the lone entry just added.
			activity.position = 0;
			activity.adapter = new VoiceDetailAdapter(activity, activity.comments, activity.userList,
					activity.praisers, resp.getVoice());
			activity.setupHeader();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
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
