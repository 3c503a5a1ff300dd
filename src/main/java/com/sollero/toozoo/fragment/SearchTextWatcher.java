/*
 * Sends a name lookup on every edit and fills the popup's result lists from the reply. The same
 * object is both the text watcher and the response handler, so each reply replaces whatever the
 * previous reply left.
 */
package com.sollero.toozoo.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.adapter.CityListAdapter;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;

import java.util.List;

/**
 * 词条弹出框的搜索：输入变化时按名称查词条（命令 1009，最多 20 条）。结果的名称进 names 显示在列表里，
 * 词条本身按同样的顺序进 entries，并交给 fragment.pageItems 供点选。输入清空时收起列表。
 */
class SearchTextWatcher implements TextWatcher, ResponseHandler {
	final NewLexiconFragment fragment;
	final ListView listView;
	final List names;
	final List entries;
	final CityListAdapter adapter;

	SearchTextWatcher(NewLexiconFragment fragment, ListView listView, List names, List entries,
			CityListAdapter adapter) {
		this.fragment = fragment;
		this.listView = listView;
		this.names = names;
		this.entries = entries;
		this.adapter = adapter;
		// pageItems and entries are the same list, so the clears and adds made here are seen by
		// PopupItemClickListener without reassigning the field.
		fragment.pageItems = entries;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		// Trimming first means input made only of spaces counts as empty and sends no request.
		if (key.length() == 0) {
			names.clear();
			entries.clear();
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.GONE);
			return;
		}
		// The list is shown before the reply arrives, and it still holds the previous results
		// until onResponse replaces them.
		listView.setVisibility(View.VISIBLE);
		ClientProtos.GetEntryListReq.Builder req = ClientProtos.GetEntryListReq.newBuilder();
		req.setName(key);
		req.setOffset(0);
		// Asks for only the first 20 matches, starting at offset 0. There is no paging beyond
		// that.
		req.setRowCnt(20);
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1009);
		proto.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(), this));
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Server errors, network errors and timeouts all leave the current results as they are and
		// show no message.
		if (proto.getErr() != 0) {
			return;
		}
		try {
			ClientProtos.GetEntryListResp resp = ClientProtos.GetEntryListResp.parseFrom(proto.getMsg());
			// Clearing both lists together keeps index i of names matched to index i of entries. A
			// reply that arrives after the box was cleared still refills them, while the list view
			// stays hidden.
			names.clear();
			entries.clear();
			for (ClientProtos.EntryInfo entry : resp.getEntriesList()) {
				names.add(entry.getName());
				entries.add(entry);
			}
			adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
	}

	@Override
	public void onTimeout() {
	}
}
