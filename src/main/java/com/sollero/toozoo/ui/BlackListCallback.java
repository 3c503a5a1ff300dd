/*
 * Fills the blacklist screen's items from a ListUserResp reply, keyed by user id. It closes the
 * refresh UI only once every outstanding request has answered.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class BlackListCallback extends PacketHandler {

	final BlackListActivity activity;

	BlackListCallback(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet arg, AppBase.Packet repl) {
		if (repl.getErr() == 0) {
			try {
				AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(repl.getMsg());
				// Cleared only on a successful reply, so an error reply keeps the previous
				// entries.
				activity.items.clear();
				if (!resp.getUserList().isEmpty()) {
					// Ids and users are paired by index, so the reply must hold at least as many
					// users as ids.
					for (int i = 0; i < resp.getIdCount(); i++) {
						activity.items.put(resp.getId(i), resp.getUser(i));
					}
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(repl.getErr(),
					repl.getCmd()));
		}
		// requestCount counts pending replies: with 2 outstanding, the first reply leaves 1, and
		// the second reaches 0, finishing the refresh and redrawing. Error and parse-failure
		// replies also count down.
		if (--activity.requestCount == 0) {
			ViewUtils.finishRefresh(activity.listView, activity.progressDialog);
			activity.adapter.notifyDataSetChanged();
		}
	}

}
