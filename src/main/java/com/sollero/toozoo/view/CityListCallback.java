/*
 * Reacts to the reply of a collect toggle whose tag was already flipped: on error it shows the
 * server's message, otherwise it reads bit value 2 of the item's tag to choose the toast.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 收藏/取消收藏（命令 1027，标签 2）的返回：页面已先行切换，这里按标签位 2 提示结果。
 */
class CityListCallback implements ResponseHandler {
	final VoteGuessItemLayout layout;
	final int position;

	CityListCallback(VoteGuessItemLayout layout) {
		this.layout = layout;
		// Captured now, so the reply reads the tag of the item that was tapped even if
		// layout.position later changes.
		this.position = layout.position;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(layout.activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		boolean collected = ((Integer) layout.tagList.get(position) & 2) != 0;
		Toast.makeText(layout.activity, collected ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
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
