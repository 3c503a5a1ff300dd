/*
 * Decodes the reply as GetVoiceListResp, adds its voices and users to two lists, sets offset to
 * the voice count and notifies the existing adapter. Every outcome first ends the refresh state.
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
 * 我的声音收到的赞（命令 1057，标签 1）的返回：被赞的声音进 items，点赞的人进 categories；
 * type 1 替换，其余追加。
 */
class PraiseListListener implements ResponseHandler {
	final PraiseActivity activity;
	final int type;

	PraiseListListener(PraiseActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Runs before the error check so the refresh indicator and progress dialog close for
		// rejected replies too.
		ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			// Both lists are cleared together so a replacing load never mixes old and new entries.
			if (type == 1) {
				activity.items.clear();
				activity.categories.clear();
			}
			activity.items.addAll(resp.getVoicesList());
			activity.categories.addAll(resp.getUsersList());
			// offset follows items only; with 10 voices and 8 users held it is 10.
			activity.offset = activity.items.size();
			// The hint appears whenever no voices are held after the update, including after a
			// replacing load that returned none.
			activity.pmorptLayout.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// A bad body is only logged; the refresh state was already finished above.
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
