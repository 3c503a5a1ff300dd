/*
 * Updates the profile page after a contact request was sent. It switches the add-friend icon and
 * text to a waiting state, then adds the viewed user's id to both the invite and browse lists and
 * saves each list to its cache.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.ViewUtils;

class AddContactSuccessRunnable implements Runnable{
	final AddContactTask parent;
	
	AddContactSuccessRunnable(AddContactTask parent){
		this.parent = parent;
	}

	@Override
	public void run() {	
		parent.activity.addFriendsIcon.setImageDrawable(parent.activity.getResources().getDrawable(R.drawable.waiting));
		parent.activity.addFriendsText.setText("待验证");
		// User ids are stored as strings in both lists, and each list is saved right after it
		// changes.
		parent.activity.inviteUsers.add(String.valueOf(parent.activity.userId));
		parent.activity.inviteCache.save(parent.activity.inviteUsers);
		parent.activity.browseUsers.add(String.valueOf(parent.activity.userId));
		parent.activity.browseCache.save(parent.activity.browseUsers);
		ViewUtils.showToast("发送成功，等待对方确认");
	}
	
}
