/*
 * Fills the profile screen's voice list from a GetVoiceListResp. On success the three lists grow
 * from the same reply, offset becomes the voice count, and the empty-state layout is shown only
 * when no voices are held. Server errors, network errors and timeouts show a toast and leave the
 * lists as they were.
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
 * 他人发布的声音（命令 1023）的返回：声音、发布者、标签位分别进 voiceItems、replyItems、entryItems；
 * loadType 1 替换列表并按当前标签重建适配器，其余追加。
 */
class OthersInfoVoiceListCallback implements ResponseHandler {
	final OthersInfoActivity activity;
	final int loadType;

	OthersInfoVoiceListCallback(OthersInfoActivity activity, int loadType) {
		this.activity = activity;
		this.loadType = loadType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Done before the error check so a rejected reply never leaves the refresh indicator or
		// progress dialog running.
		ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			if (loadType == 1) {
				activity.voiceItems.clear();
				activity.replyItems.clear();
				activity.entryItems.clear();
			}
			activity.voiceItems.addAll(resp.getVoicesList());
			activity.replyItems.addAll(resp.getUsersList());
			activity.entryItems.addAll(resp.getTagsList());
			// offset counts all voices held: a replacing load of 20 followed by an appended 15
			// leaves it at 35.
			activity.offset = activity.voiceItems.size();
			activity.pmOrPtLayout.setVisibility(activity.voiceItems.isEmpty() ? View.VISIBLE : View.GONE);
			// A replacing load rebuilds the adapter; appending only notifies the existing one, so
			// initAdapter must have run before a load with any loadType other than 1.
			if (loadType == 1)
				activity.initAdapter();
			else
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
