/*
 * Stand-in for the Easemob chat SDK: a chat group. The manager keeps the "server" copy; callers
 * get copies made for one user, whose msgBlocked tells whether that user blocked the group.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
	final String groupId;
	String groupName;
	final String owner;
	final int maxUsers;
	final boolean membersOnly;
	final List<String> members = new ArrayList<String>();
	/** Server copy only: the members who receive no messages of the group. */
	final Set<String> blockedBy = new HashSet<String>();
	private boolean msgBlocked;

	EMGroup(String groupId, String groupName, String owner, int maxUsers, boolean membersOnly) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.maxUsers = maxUsers;
		this.membersOnly = membersOnly;
	}

	EMGroup copyFor(String user) {
		EMGroup copy = new EMGroup(groupId, groupName, owner, maxUsers, membersOnly);
		copy.members.addAll(members);
		copy.msgBlocked = blockedBy.contains(user);
		return copy;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}

	public int getAffiliationsCount() {
		return members.size();
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	/** Joining needs the owner's approval. */
	public boolean isMembersOnly() {
		return membersOnly;
	}

	public boolean getMsgBlocked() {
		return msgBlocked;
	}

	public void setMsgBlocked(boolean msgBlocked) {
		this.msgBlocked = msgBlocked;
	}
}
