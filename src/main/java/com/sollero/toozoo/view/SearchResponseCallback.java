/*
 * Handles the reply to SearchDialog's user search. On a zero error code it hides the keyboard,
 * parses the FindUserResp, appends its users and ids to the dialog's parallel lists and saves each
 * user into a new UserDao. A non-zero error or a parse failure adds nothing, but the adapter is
 * notified in every case.
 */
package com.sollero.toozoo.view;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.localdata.UserInfo;

class SearchResponseCallback extends PacketHandler {
	final SearchDialog dialog;

	SearchResponseCallback(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handle(AppBase.Packet packet, AppBase.Packet resp) {
		if (resp.getErr() == 0) {
			dialog.hideKeyboard();
			try {
				AppUser.FindUserResp response = AppUser.FindUserResp.parseFrom(resp.getMsg());
				// Users and ids are appended together, so index i in both lists refers to the same
				// user, matching what onItemClick reads.
				if (!response.getIdList().isEmpty()) {
					dialog.adapter.users.addAll(response.getUserList());
					dialog.userIds.addAll(response.getIdList());
				}
				dialog.cache = new UserDao(dialog.activity);
				// Each user is saved under the id at the same index, pairing getId(i) with
				// getUser(i).
				for (int i = 0; i < response.getIdCount(); i++) {
					UserInfo entry = new UserInfo();
					entry.copyFrom(response.getUser(i));
					dialog.cache.saveUser(response.getId(i), entry,0);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		dialog.adapter.notifyDataSetChanged();
	}
}
