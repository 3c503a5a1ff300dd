/*
 * Stand-in for the Easemob chat SDK: chat groups in memory. The "server" copies live here, and
 * each user has a local store of copies, kept up to date for members whenever a group changes.
 * The owner alone accepts applications, removes members, renames and dissolves; group ids are
 * numeric.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
	private final Map<String, Map<String, EMGroup>> localGroups = new HashMap<String, Map<String, EMGroup>>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();
	private long lastGroupId;

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		synchronized (EMChatManager.lock) {
			listeners.add(listener);
		}
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		synchronized (EMChatManager.lock) {
			listeners.remove(listener);
		}
	}

	/** A new group owned by the current user; with needApproval, joining takes an application. */
	public EMGroup createPublicGroup(String name, String desc, String[] members, boolean needApproval,
			int maxUsers) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
			EMGroup group = new EMGroup(String.valueOf(lastGroupId), name, me, maxUsers, needApproval);
			group.members.add(me);
			if (members != null) {
				for (String member : members) {
					if (!group.members.contains(member))
						group.members.add(member);
				}
			}
			groups.put(group.groupId, group);
			changed(group);
			return local(me).get(group.groupId);
		}
	}

	/** From the current user's local store; null if it has no such group. */
	public EMGroup getGroup(String groupId) {
		synchronized (EMChatManager.lock) {
			return local(EMChatManager.getInstance().current()).get(groupId);
		}
	}

	public List<EMGroup> getAllGroups() {
		synchronized (EMChatManager.lock) {
			return new ArrayList<EMGroup>(local(EMChatManager.getInstance().current()).values());
		}
	}

	/** The local store is memory itself, so there is nothing to read in. */
	public void loadAllGroups() {
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		synchronized (EMChatManager.lock) {
			local(EMChatManager.getInstance().current()).put(group.getGroupId(), group);
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			return server(groupId).copyFor(EMChatManager.getInstance().loggedIn());
		}
	}

	/** The groups the current user is a member of. */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			List<EMGroup> list = new ArrayList<EMGroup>();
			for (EMGroup group : groups.values()) {
				if (group.members.contains(me))
					list.add(group.copyFor(me));
			}
			return list;
		}
	}

	/** Joins a group that needs no approval. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			EMGroup group = server(groupId);
			if (group.members.contains(me))
				return;
			if (group.membersOnly)
				throw new EaseMobException("group " + groupId + " needs the owner's approval");
			add(group, me);
		}
	}

	/** Asks the owner to let the current user in. */
	public void applyJoinToGroup(final String groupId, final String reason) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final String me = EMChatManager.getInstance().loggedIn();
			final EMGroup group = server(groupId);
			if (!group.members.contains(me))
				tell(group.owner, l -> l.onApplicationReceived(groupId, group.groupName, me, reason));
		}
	}

	/** The owner lets user in. */
	public void acceptApplication(String user, final String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final String me = EMChatManager.getInstance().loggedIn();
			final EMGroup group = owned(groupId, me);
			if (group.members.contains(user))
				return;
			add(group, user);
			tell(user, l -> l.onApplicationAccept(groupId, group.groupName, me));
		}
	}

	/** A member adds users. */
	public void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			EMGroup group = member(groupId, EMChatManager.getInstance().loggedIn());
			for (String user : users) {
				if (!group.members.contains(user))
					add(group, user);
			}
		}
	}

	/** The owner removes a member, who hears of it. */
	public void removeUserFromGroup(final String groupId, String user) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final EMGroup group = owned(groupId, EMChatManager.getInstance().loggedIn());
			if (user.equals(group.owner))
				throw new EaseMobException("the owner cannot be removed");
			if (group.members.remove(user)) {
				group.blockedBy.remove(user);
				changed(group);
				tell(user, l -> l.onUserRemoved(groupId, group.groupName));
			}
		}
	}

	/** A member other than the owner leaves. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			EMGroup group = member(groupId, me);
			if (me.equals(group.owner))
				throw new EaseMobException("the owner dissolves the group instead");
			group.members.remove(me);
			group.blockedBy.remove(me);
			changed(group);
		}
	}

	/** The owner dissolves the group; the other members hear of it. */
	public void exitAndDeleteGroup(final String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			final EMGroup group = owned(groupId, me);
			groups.remove(groupId);
			for (Map<String, EMGroup> store : localGroups.values())
				store.remove(groupId);
			for (String member : group.members) {
				if (!member.equals(me))
					tell(member, l -> l.onGroupDestroy(groupId, group.groupName));
			}
		}
	}

	public void changeGroupName(String groupId, String name) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			EMGroup group = owned(groupId, EMChatManager.getInstance().loggedIn());
			group.groupName = name;
			changed(group);
		}
	}

	/** The current user receives no more messages of the group. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			EMGroup group = member(groupId, me);
			group.blockedBy.add(me);
			changed(group);
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			EMGroup group = member(groupId, me);
			group.blockedBy.remove(me);
			changed(group);
		}
	}

	private void add(EMGroup group, String user) throws EaseMobException {
		if (group.members.size() >= group.maxUsers)
			throw new EaseMobException("group " + group.groupId + " is full");
		group.members.add(user);
		changed(group);
	}

	/** Members get a fresh copy in their local store; others lose theirs. */
	private void changed(EMGroup group) {
		for (String member : group.members)
			local(member).put(group.groupId, group.copyFor(member));
		for (Map.Entry<String, Map<String, EMGroup>> entry : localGroups.entrySet()) {
			if (!group.members.contains(entry.getKey()))
				entry.getValue().remove(group.groupId);
		}
	}

	private EMGroup server(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null)
			throw new EaseMobException("no group " + groupId);
		return group;
	}

	private EMGroup member(String groupId, String user) throws EaseMobException {
		EMGroup group = server(groupId);
		if (!group.members.contains(user))
			throw new EaseMobException(user + " is not a member of group " + groupId);
		return group;
	}

	private EMGroup owned(String groupId, String user) throws EaseMobException {
		EMGroup group = server(groupId);
		if (!user.equals(group.owner))
			throw new EaseMobException(user + " does not own group " + groupId);
		return group;
	}

	private Map<String, EMGroup> local(String user) {
		Map<String, EMGroup> store = localGroups.get(user);
		if (store == null) {
			store = new HashMap<String, EMGroup>();
			localGroups.put(user, store);
		}
		return store;
	}

	private void tell(String user, final Consumer<GroupChangeListener> event) {
		EMChatManager.getInstance().notifyUser(user, () -> {
			List<GroupChangeListener> current;
			synchronized (EMChatManager.lock) {
				current = new ArrayList<GroupChangeListener>(listeners);
			}
			for (GroupChangeListener listener : current)
				event.accept(listener);
		});
	}
}
