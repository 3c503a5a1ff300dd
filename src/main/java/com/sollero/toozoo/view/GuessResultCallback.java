/*
 * Applies the server's verdict on a guess to one row of VoteGuessItemLayout. The row's position is
 * captured at construction, and the reply ORs flag bits into that row's tag word in tagList before
 * the adapter redraws.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;

/**
 * 竞猜答案（命令 1052）的返回：标签位记下已答（0x80000000）和答对（0x40000000），刷新列表显示结果。
 */
class GuessResultCallback implements ResponseHandler {
	final VoteGuessItemLayout layout;
	final int index;
	/**
	 * Copied at construction, so the reply updates the row that was current when the guess was
	 * sent.
	 */
	final int position;

	GuessResultCallback(VoteGuessItemLayout layout, int index) {
		this.layout = layout;
		this.index = index;
		this.position = layout.position;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		if (proto.getErr() != 0) {
			Toast.makeText(layout.activity, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.ChkGuessResultResp resp = ClientProtos.ChkGuessResultResp.parseFrom(proto.getMsg());
			// OR keeps the row's existing low bits. For example, tag 5 becomes 0xC0000005 when the
			// answer equals index, and 0x80000005 otherwise.
			int tag = (Integer) layout.tagList.get(position) | 0x80000000;
			if (resp.getAnswer() == index)
				tag |= 0x40000000;
			layout.tagList.set(position, tag);
			layout.adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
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
