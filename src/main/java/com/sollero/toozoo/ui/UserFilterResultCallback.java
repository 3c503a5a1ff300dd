/*
 * Applies one page of user-filter results to the list. With refresh equal to 1 the list is
 * replaced; any other value appends the page. The empty prompt and load-more are then updated and
 * the adapter redrawn; a server error shows a toast and changes nothing.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class UserFilterResultCallback extends PacketHandler {

	final UserFilterResultActivity activity;
	private final int refresh;

	UserFilterResultCallback(UserFilterResultActivity activity, int refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void handle(AppBase.Packet arg, AppBase.Packet repl) {
		if (repl.getErr() == 0) {
			try {
				AppUser.FindUserResp resp = AppUser.FindUserResp.parseFrom(repl.getMsg());
				// Users and ids live in two parallel lists, which stay aligned only because both
				// are cleared and appended together here.
				if (refresh == 1) {
					activity.adapter.users.clear();
					activity.results.clear();
				}
				for (int i = 0; i < resp.getIdCount(); i++) {
					activity.adapter.users.add(resp.getUser(i));
					activity.results.add(resp.getId(i));
				}
				if (activity.results.isEmpty()) {
					activity.promptLayout.setVisibility(View.VISIBLE);
				} else {
					activity.promptLayout.setVisibility(View.GONE);
				}
				// Pages hold 20: a full page of 20 keeps load-more on, while 7 results marks the
				// last page and turns it off.
				if (resp.getIdCount() < 20) {
					activity.listView.setLoadMoreEnabled(false);
				} else {
					activity.listView.setLoadMoreEnabled(true);
				}
				activity.adapter.notifyDataSetChanged();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(repl.getErr(),
					repl.getCmd()));
		}
	}

}
