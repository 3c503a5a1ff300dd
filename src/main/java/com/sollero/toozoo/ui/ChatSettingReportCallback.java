package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.callback.PacketCallback;
import com.sollero.toozoo.util.ViewUtils;

class ChatSettingReportCallback extends PacketCallback {

	final ChatSettingActivity activity;

	ChatSettingReportCallback(ChatSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet arg, AppBase.Packet repl) {
		if (repl.getErr() == 0) {
			ViewUtils.showToast("举报成功");
		}
	}

}
