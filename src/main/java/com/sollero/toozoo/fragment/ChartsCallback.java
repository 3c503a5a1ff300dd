/*
 * Handles the server reply to a charts request by parsing it into a user list and a parallel list
 * of rank types that the fragment's adapter shows. The type given at construction decides whether
 * the reply replaces or extends the lists owned by the fragment. Afterwards the fragment's offset
 * holds the number of users it has, ready for the next page request.
 */
package com.sollero.toozoo.fragment;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 排行榜（命令 1056）的返回：用户进 dataList，榜单类型进 idList；type 1 先清空。
 */
class ChartsCallback implements ResponseHandler {
	final ChartsFragment fragment;
	/**
	 * 1 marks a fresh load that clears both lists first; any other value appends to them.
	 */
	final int type;

	ChartsCallback(ChartsFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// The list refresh and dialog are stopped before anything else, so they end even when the
		// reply carries an error or fails to parse.
		ViewUtils.finishRefresh(fragment.listView, fragment.progressDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetChartsResp resp = ClientProtos.GetChartsResp.parseFrom(proto.getMsg());
			if (type == 1) {
				fragment.dataList.clear();
				fragment.idList.clear();
			}
			fragment.dataList.addAll(resp.getUsersList());
			fragment.idList.addAll(resp.getRankTypesList());
			// The offset follows the user count. For example, it is 20 after a first page of 20
			// and 40 after one more page of 20 is appended.
			fragment.offset = fragment.dataList.size();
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
