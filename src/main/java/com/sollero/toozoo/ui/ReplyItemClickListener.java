/*
 * Handles taps on camp reply rows; positions 0 and 1 are ignored, and position p maps to adapter
 * item p - 2. Tapping one's own reply opens a delete dialog. Tapping another user's reply makes
 * that user the reply target and puts their nickname in the input hint.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.view.DeleteDialog;

class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	
	final GroupCampDetailsActivity activity;
	
	ReplyItemClickListener(final GroupCampDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 2) {
			activity.userType = activity.campAdapter.getItemAt(position - 2).post.getUserid();
			if (activity.userType == UserSession.userId) {  // 是当前用户
				activity.selectedPosition = position - 2;
				DeleteDialog dialog = new DeleteDialog(activity, activity.handler);
				dialog.show();
			} else {
				// 回复某人
				PostLoader postLoader = activity.campAdapter.list;
				if (postLoader != null) {
					AppUser.User user = postLoader.getUser(activity.userType);
					// If the user is not found, nick keeps its earlier value, and the hint uses
					// that value.
					if (user != null) {
						activity.nick = user.getNick().trim();
					}
				}
				activity.editText.setHint("回复" + activity.nick + ":");
			}
		}
	}

}
