/*
 * Handles the reply to a user lookup for one chat row. It parses the user list and fills the row's
 * avatar and name when both views are present, then stores the user through UserDao either way.
 * userId is the string form of an int and is parsed twice, so a non-numeric id throws
 * NumberFormatException, which this handler does not catch.
 */
package com.sollero.toozoo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.UserInfo;

class AvatarNickCallback extends PacketHandler {
	
	final ChatAdapter adapter;
	
	private final ImageView avatarView;
	private final TextView nickView;
	private final String userId;
	
	AvatarNickCallback(final ChatAdapter adapter, final ImageView avatarView,
			final TextView nickView, final String userId) {
		this.adapter = adapter;
		this.avatarView = avatarView;
		this.nickView = nickView;
		this.userId = userId;
	}
	
	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		try {
			AppUser.ListUserResp listUser = AppUser.ListUserResp.parseFrom(resp.getMsg());
			// Only the first user is used; an empty list is skipped.
			if (listUser.getUserCount() == 0)
				return;
			AppUser.User u = listUser.getUser(0);
			if (this.avatarView != null && this.nickView != null) {
				// The default drawable goes in first, then displayImage is asked to load the
				// user's head image into the same view.
				this.avatarView.setImageResource(R.drawable.default_avatar);
				this.adapter.netService
						.displayImage(u.getHead(), true, this.avatarView,
								this.adapter.netService.imageViewLoader);
				// a remark set for this user takes precedence over the nickname
				MarkStore mark = MarkStore.getInstance().load(
						Integer.parseInt(this.userId));
				String name;
				if (mark != null) {
					name = mark.getName();
					// A remark whose name is null falls back to the nickname, the same as having
					// no remark at all.
					if (name == null) {
						name = u.getNick();
					}
				} else {
					name = u.getNick();
				}
				this.nickView.setText(name);
			}
			new UserDao(this.adapter.context).saveUser(
					Integer.parseInt(this.userId), new UserInfo().copyFrom(u),
					0);
		} catch (InvalidProtocolBufferException e) {
			
			e.printStackTrace();
		}
		
	}
}
