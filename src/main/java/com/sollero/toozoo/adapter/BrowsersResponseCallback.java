/*
 * Handles the reply to BrowsersAdapter's request by emptying its three lists and refilling users
 * and userIds from ListUserTagResp by index. The lists are cleared before parsing, so a reply that
 * fails to parse leaves the list empty, and notifyDataSetChanged runs either way.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.DateUtil;

class BrowsersResponseCallback extends PacketHandler {
	final BrowsersAdapter adapter;

	BrowsersResponseCallback(BrowsersAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		adapter.users.clear();
		adapter.userIds.clear();
		adapter.todayVisitors.clear();
		try {
			AppUser.ListUserTagResp browsersResp = AppUser.ListUserTagResp.parseFrom(response.getMsg());

			for (int i = 0; i < browsersResp.getUserCount(); i++) {

				adapter.users.add(browsersResp.getUserList().get(i));
				adapter.userIds.add(browsersResp.getIdList().get(i));

				// daysBetween compares the current time in seconds with the user's time; only a
				// result of 0 adds an entry, and just the count is used.
				int days = DateUtil.daysBetween((int) (System.currentTimeMillis()/1000), browsersResp.getTime(i));
				if (days == 0) {
					adapter.todayVisitors.add(days);
				}
				System.out.println("day" + days);

			}

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

		adapter.notifyDataSetChanged();
	}
}
