/*
 * Handles a user-list response for the comment screen. Users whose ids are not yet in userIds are
 * added to users. Each of the first six returned users gets a visible head image that uses the
 * activity as its click listener, and then the heads layout is redrawn. On error the server's
 * message is shown.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

class CommentUsersHandler extends PacketHandler {
	
	final CommentActivity activity;

	CommentUsersHandler(final CommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppUser.ListUserResp resp = AppUser.ListUserResp.parseFrom(response.getMsg());
				
				ImageLoader loader = ImageLoader.getInstance();
				for (int i = 0; i < resp.getUserCount(); i++) {
					// userIds blocks duplicates, so a user returned again is not appended to users
					// a second time, though its image slot is still updated.
					if (!activity.userIds.contains(resp.getId(i))) {
						activity.userIds.add(resp.getId(i));
						activity.users.add(resp.getUser(i));
					}
					
					if (i < 6) {
						activity.headImages[i].setVisibility(View.VISIBLE);
						activity.headImages[i].setOnClickListener(activity);
						loader.displayImage(resp.getUser(i).getHead(), true, activity.headImages[i], loader.imageViewLoader);
					}
				}
				
				activity.headsLayout.invalidate();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
	}

}
