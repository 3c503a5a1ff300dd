/*
 * Queued work for one member removal: sends a refresh broadcast, then removes the member whose id
 * sits at the tapped position in memberIds.
 */
package com.sollero.toozoo.adapter;

import com.sollero.toozoo.util.AppUtils;

class RemoveMemberTask implements Runnable {
	
	private final int position;
	final GroupMembersAdapter owner;
  RemoveMemberTask(GroupMembersAdapter owner,int position){
	  this.owner = owner;
	  this.position = position;
  }
	@Override
	public void run() {
		AppUtils.sendRefreshBroadcast();
		owner.removeMember((String)owner.memberIds.get(position));
	}
}
