/*
 * Handles the server reply to a report sent from chat settings. Error code zero shows a success
 * toast; any nonzero code is dropped without feedback.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ChatSettingReportCallback extends PacketHandler {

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
