/*
 * Fills SelectLabelActivity's shared label list from the entry-list reply. Only the entry names
 * are kept, each good reply rebuilds the list from scratch, and the adapter is told to redraw.
 * Error codes, network errors and timeouts only show a toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 热门标签（命令 1009，hotList 20）的返回：词条名称填入两个标签网格共用的列表。
 */
class LabelListCallback implements ResponseHandler {
	final SelectLabelActivity activity;

	LabelListCallback(SelectLabelActivity activity) {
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
			ClientProtos.GetEntryListResp resp = ClientProtos.GetEntryListResp.parseFrom(proto.getMsg());
			// The list is cleared only after parsing succeeds, so a reply that does not parse
			// keeps the old labels.
			activity.labelList.clear();
			for (ClientProtos.EntryInfo entry : resp.getEntriesList()) {
				// Names are added in the order of the reply; a name sent twice appears twice.
				activity.labelList.add(entry.getName());
			}
			activity.labelAdapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		// Network errors and timeouts leave the current labels on screen.
		Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(activity, "操作超时", Toast.LENGTH_SHORT).show();
	}
}
