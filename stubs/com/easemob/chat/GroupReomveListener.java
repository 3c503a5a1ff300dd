/*
 * Stand-in for the Easemob chat SDK: a group listener for the two events that take the user out
 * of a group (removed, group dissolved); the other events are ignored.
 */
package com.easemob.chat;

public abstract class GroupReomveListener implements GroupChangeListener {
	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {
	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
	}

	@Override
	public void onInvitationAccpted(String groupId, String invitee, String reason) {
	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee, String reason) {
	}
}
