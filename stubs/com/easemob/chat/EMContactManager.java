/*
 * Stand-in for the Easemob chat SDK: every user's contacts, pending friend invitations and
 * blacklist, in memory. Adding a contact invites the other user, whose contact listener hears of
 * it (at that user's next login if it is not logged in); accepting makes both contacts. The
 * blacklist is kept on the "server" and in a local copy (saveBlackList); messages from a user on
 * the receiver's server blacklist are refused.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
	/** Per user: who invited that user and is waiting for an answer. */
	private final Map<String, List<String>> invitations = new HashMap<String, List<String>>();
	private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
	private final Map<String, List<String>> savedBlacklists = new HashMap<String, List<String>>();
	private volatile EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (EMChatManager.lock) {
			return new ArrayList<String>(listOf(contacts, EMChatManager.getInstance().loggedIn()));
		}
	}

	/** Invites user to be the current user's contact. */
	public void addContact(final String user, final String reason) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final String me = EMChatManager.getInstance().loggedIn();
			if (user.equals(me))
				throw new EaseMobException("cannot add oneself as a contact");
			List<String> invited = listOf(invitations, user);
			if (!invited.contains(me))
				invited.add(me);
			tell(user, l -> l.onContactInvited(me, reason));
		}
	}

	/** Accepts or refuses user's invitation to the current user. */
	void answer(final String user, boolean accept) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final String me = EMChatManager.getInstance().loggedIn();
			if (!listOf(invitations, me).remove(user))
				throw new EaseMobException("no invitation from " + user);
			if (!accept) {
				tell(user, l -> l.onContactRefused(me));
				return;
			}
			if (!listOf(contacts, me).contains(user))
				listOf(contacts, me).add(user);
			if (!listOf(contacts, user).contains(me))
				listOf(contacts, user).add(me);
			tell(user, l -> l.onContactAgreed(me));
			tell(user, l -> l.onContactAdded(Collections.singletonList(me)));
			tell(me, l -> l.onContactAdded(Collections.singletonList(user)));
		}
	}

	/** Ends the contact on both sides; the other user hears of it. */
	public void deleteContact(final String user) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			final String me = EMChatManager.getInstance().loggedIn();
			listOf(contacts, me).remove(user);
			listOf(contacts, user).remove(me);
			tell(user, l -> l.onContactDeleted(Collections.singletonList(me)));
		}
	}

	/** The local copy. */
	public List<String> getBlackListUsernames() {
		synchronized (EMChatManager.lock) {
			return new ArrayList<String>(listOf(savedBlacklists, EMChatManager.getInstance().current()));
		}
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (EMChatManager.lock) {
			return new ArrayList<String>(listOf(blacklists, EMChatManager.getInstance().loggedIn()));
		}
	}

	/** Replaces the local copy. */
	public void saveBlackList(List<String> users) {
		synchronized (EMChatManager.lock) {
			savedBlacklists.put(EMChatManager.getInstance().current(), new ArrayList<String>(users));
		}
	}

	/** Refuses user's messages to the current user from now on (both is not used). */
	public void addUserToBlackList(String user, boolean both) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			if (!listOf(blacklists, me).contains(user))
				listOf(blacklists, me).add(user);
			if (!listOf(savedBlacklists, me).contains(user))
				listOf(savedBlacklists, me).add(user);
		}
	}

	public void deleteUserFromBlackList(String user) throws EaseMobException {
		synchronized (EMChatManager.lock) {
			String me = EMChatManager.getInstance().loggedIn();
			listOf(blacklists, me).remove(user);
			listOf(savedBlacklists, me).remove(user);
		}
	}

	/** user's server blacklist. */
	List<String> blacklistOf(String user) {
		return listOf(blacklists, user);
	}

	private void tell(String user, final Consumer<EMContactListener> event) {
		EMChatManager.getInstance().notifyUser(user, () -> {
			EMContactListener current = listener;
			if (current != null)
				event.accept(current);
		});
	}

	private static List<String> listOf(Map<String, List<String>> map, String user) {
		List<String> list = map.get(user);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(user, list);
		}
		return list;
	}
}
