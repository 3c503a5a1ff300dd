/*
 * Handles the reply to a user lookup for the chat settings screen. It takes the first user in the
 * list and, when both views were supplied, shows that user's avatar and a name, then saves the
 * user locally under userId. The name shown is the one stored in MarkStore for userId when there
 * is one, otherwise the user's nickname.
 */
package com.sollero.toozoo.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.UserInfo;

class ChatUserLoadCallback extends PacketHandler {
	final ChatSettingActivity chatSettingActivity;
	/** 头像 */
	private final ImageView avatarView;
	/** 昵称 */
	private final TextView nameView;
	/** 用户ID */
	private final String userId;

	ChatUserLoadCallback(ChatSettingActivity chatSettingActivity,
			ImageView avatarView, TextView nameView, String userId) {
		this.chatSettingActivity = chatSettingActivity;
		this.avatarView = avatarView;
		this.nameView = nameView;
		this.userId = userId;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		try {
			AppUser.ListUserResp lurs = AppUser.ListUserResp.parseFrom(response.getMsg());
			// An empty user list ends the call, so nothing is shown and nothing is saved.
			if (lurs.getUserCount() == 0)
				return;
			AppUser.User user = lurs.getUser(0);
			if (avatarView != null && nameView != null) {
				// The default avatar goes in first so the view is not blank while displayImage
				// loads the head image.
				avatarView.setImageResource(R.drawable.default_avatar);
				chatSettingActivity.avatarLoader.displayImage(user.getHead(),
						true, avatarView,
						chatSettingActivity.avatarLoader.imageViewLoader);
				MarkStore ms = MarkStore.getInstance()
						.load(Integer.parseInt(userId));
				if (ms != null) {
					String name = ms.getName();
					if (name != null) {
						nameView.setText(name);
					} else {
						nameView.setText(user.getNick());
					}
				} else {
					nameView.setText(user.getNick());
				}
			}
			// Saving runs even when the views are null; userId must parse as an int here and
			// above, or Integer.parseInt throws NumberFormatException.
			UserInfo info = new UserInfo().copyFrom(user);
			chatSettingActivity.localUserDao.saveUser(Integer.parseInt(userId),
					info, 0);
		} catch (InvalidProtocolBufferException e) {
			// A payload that fails to parse is only logged, so neither the views nor local storage
			// change.
			e.printStackTrace();
		}

	}

}
