/*
 * Handles the reply for the popular-entry request by turning each returned entry into its name.
 * The names go into a list and adapter that the caller passes in and that the popup grid shows.
 * The fragment is used only as the source of a Context for toasts.
 */
package com.sollero.toozoo.fragment;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

import java.util.List;

/**
 * 热门词条（命令 1009，hotList 20）的返回：词条名称填入弹出框的网格列表。
 */
class EntryListCallback implements ResponseHandler {
	final NewLexiconFragment fragment;
	/**
	 * The list is owned by the caller and shared with the adapter. It is refilled in place so the
	 * adapter keeps seeing the same object.
	 */
	final List list;
	final ArrayAdapter adapter;

	EntryListCallback(NewLexiconFragment fragment, List list, ArrayAdapter adapter) {
		this.fragment = fragment;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetEntryListResp resp = ClientProtos.GetEntryListResp.parseFrom(proto.getMsg());
			// The list is cleared only after a successful parse, so a bad reply keeps the names
			// shown before.
			list.clear();
			for (ClientProtos.EntryInfo entry : resp.getEntriesList()) {
				list.add(entry.getName());
			}
			// A reply with no entries leaves the grid empty, because the clear still runs.
			adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
