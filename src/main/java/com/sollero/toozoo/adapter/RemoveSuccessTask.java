/*
 * Runs on the UI thread after the SDK removal succeeds. It closes the progress dialog, posts -1
 * for the group through putPostInt, deletes stored messages for the removed user and shows a
 * toast. It then sends the removal notice, leaves remove mode, broadcasts a refresh and has the
 * activity load the group again.
 */
package com.sollero.toozoo.adapter;

import android.widget.Toast;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

class RemoveSuccessTask implements Runnable {
	
	private final String userId ;
	final GroupMembersAdapter owner;
	
	RemoveSuccessTask(GroupMembersAdapter owner ,String userId){
		this.owner = owner;
		this.userId = userId;
	}
    @Override
	public void run() {
    	ViewUtils.finishRefresh(null, owner.progressDialog);
		owner.putPostInt(Long.parseLong(owner.group.getGroupId()), -1);
		owner.contactStore.deleteMessagesByUsername(userId);
		Toast.makeText(owner.activity, "移除成功", Toast.LENGTH_SHORT).show();
		owner.sendRemoveNotice(UserSession.userId, Integer.parseInt(userId),((AppUser.User)(owner.members.get(Integer.parseInt(userId)))).getNick());
		owner.removeMode = false;
		AppUtils.sendRefreshBroadcast();
		owner.activity.loadGroup();
	}
}
