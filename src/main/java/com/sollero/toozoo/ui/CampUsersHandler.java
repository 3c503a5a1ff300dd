/*
 * Handles the user-list response for a camp's participants. It rebuilds the activity's users list
 * from the response and fills up to five head images. Each head image opens its user's profile
 * when clicked.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;

class CampUsersHandler extends PacketHandler {

	final GroupCampDetailsActivity activity;

	CampUsersHandler(final GroupCampDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		if (response.getErr() == 0) {
			// The signup count shown next comes from campInfo.intValues, not this response, and is
			// set even if parsing fails.
			activity.headerView.postInvalidate();
			// 显示报名的人数
			activity.participantsView.setText("已有" + activity.campInfo.intValues.get(6) + "人报名");
			try {
				AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
				// Clearing happens only after a successful parse, so a parse failure keeps the old
				// list; a successful response replaces it rather than appending.
				activity.users.clear();		// 清除原来的数据，以便加载服务器的数据
				if (!resp.getIdList().isEmpty()) {
					activity.imageLoader = ImageLoader.getInstance();
					for (int i = 0; i < resp.getUserCount(); i++) {
						AppUser.User user = resp.getUser(i);
						activity.users.add(user);
						
						// Only the first five users get a head image slot. For example, 8 users
						// fill headImages[0..4], and users 5 to 7 are stored but not shown.
						if (i < 5) {
							activity.headImages[i].setVisibility(View.VISIBLE);
							activity.imageLoader.displayImage(user.getHead(), true, activity.headImages[i], activity.imageLoader.imageViewLoader);

							final int id = resp.getId(i);
							activity.headImages[i].setOnClickListener(new OpenProfileClickListener(this, id));
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}

}
