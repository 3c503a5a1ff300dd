/*
 * Applies a GetPhotoListResp to PresentAllActivity's photo list and notifies its existing adapter
 * after each change. Server error codes, network errors and timeouts show a toast and leave the
 * list untouched.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 照片墙（命令 1012）的返回：type 1 替换照片，其余追加；没有照片时显示提示。
 */
class PhotoListListener implements ResponseHandler {
	final PresentAllActivity activity;
	final int type;

	PhotoListListener(PresentAllActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetPhotoListResp resp = ClientProtos.GetPhotoListResp.parseFrom(proto.getMsg());
			if (type == 1)
				activity.photos.clear();
			activity.photos.addAll(resp.getPhotosList());
			// offset is the total held, e.g. a replacing load of 12 then an appended 12 gives 24.
			activity.offset = activity.photos.size();
			activity.pmorptLayout.setVisibility(activity.photos.isEmpty() ? View.VISIBLE : View.GONE);
			// The adapter is never rebuilt here, so it must exist before the first reply arrives.
			activity.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// A body that fails to parse is only logged; the list and hint stay as they were.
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
