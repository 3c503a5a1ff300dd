/*
 * Applies the entry-list reply to GladLexiconPopup. Every outcome first passes the load type to
 * onLoadFinished, so the popup can end that load's refresh state. A good reply then either
 * replaces or extends the entries, moves the offset to the new count and redraws the list.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 词条列表（命令 1009，每页 20 条）的返回：刷新（10）、首次（2）、搜索（12）替换列表，其余追加。
 */
class GladLexiconEntryCallback implements ResponseHandler {
	final GladLexiconPopup activity;
	/**
	 * This is the type the popup used for the request; here it only selects replace or append.
	 */
	final int loadType;

	GladLexiconEntryCallback(GladLexiconPopup activity, int loadType) {
		this.activity = activity;
		this.loadType = loadType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		activity.onLoadFinished(loadType);
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetEntryListResp resp = ClientProtos.GetEntryListResp.parseFrom(proto.getMsg());
			// Example: a search (12) that returns 5 entries leaves exactly those 5. A following
			// load of any other type appends, and the offset becomes 5 plus the new count.
			if (loadType == 10 || loadType == 2 || loadType == 12)
				activity.entries.clear();
			activity.entries.addAll(resp.getEntriesList());
			activity.offset = activity.entries.size();
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// A reply that does not parse keeps the current entries and offset.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		activity.onLoadFinished(loadType);
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		activity.onLoadFinished(loadType);
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
