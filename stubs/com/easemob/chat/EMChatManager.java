/*
 * Stand-in for the Easemob chat SDK: the chat service and its client in one process. It keeps
 * every user's conversations in memory, delivers each sent message into the receivers'
 * conversations and tells the listeners registered here. Only one user is logged in at a time:
 * events for another user wait until that user logs in (messages then arrive as offline
 * messages). Asynchronous work and all listener calls run on the main looper.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** One lock for the whole service: conversations, contacts and groups. */
	static final Object lock = new Object();

	private static final EMChatManager instance = new EMChatManager();

	volatile String currentUser;
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, List<Runnable>> waiting = new HashMap<String, List<Runnable>>();
	private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners = new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * A user (the app's user id) logs in with the chat password the app's server issued to that
	 * account, and becomes the current user.
	 */
	public void login(final String user, final String password, final EMCallBack callback) {
		post(() -> {
			if (user == null || password == null || !password.equals(backend.Backend.store.chatPassword(user))) {
				callback.onError(-1, "user name or password is wrong");
				return;
			}
			List<Runnable> missed;
			List<EMConnectionListener> listeners;
			synchronized (lock) {
				currentUser = user;
				missed = waiting.remove(user);
				listeners = new ArrayList<EMConnectionListener>(connectionListeners);
			}
			callback.onSuccess();
			for (EMConnectionListener listener : listeners)
				listener.onConnected();
			if (missed != null) {
				for (Runnable event : missed)
					event.run();
			}
		});
	}

	/** Ends the session; events for the user wait again until the next login. */
	public void logout(final EMCallBack callback) {
		currentUser = null;
		post(() -> callback.onSuccess());
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (lock) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		synchronized (lock) {
			connectionListeners.remove(listener);
		}
	}

	/** Registering a listener again replaces its events. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (lock) {
			eventListeners.put(listener, events);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (lock) {
			eventListeners.remove(listener);
		}
	}

	/** The current user's conversation with a user or group, made when there is none. */
	public EMConversation getConversation(String id) {
		synchronized (lock) {
			return conversation(current(), id, EMGroupManager.getInstance().groups.containsKey(id));
		}
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (lock) {
			return conversationsOf(current());
		}
	}

	/** As after reading the database: each conversation has only its newest message loaded. */
	public void loadAllConversations() {
		synchronized (lock) {
			for (EMConversation conversation : conversationsOf(current()).values())
				conversation.unloadOlder();
		}
	}

	public boolean deleteConversation(String id) {
		synchronized (lock) {
			return conversationsOf(current()).remove(id) != null;
		}
	}

	public int getUnreadMsgsCount() {
		synchronized (lock) {
			int count = 0;
			for (EMConversation conversation : conversationsOf(current()).values())
				count += conversation.getUnreadMsgCount();
			return count;
		}
	}

	/**
	 * Puts the message (a command message excepted) in the sender's conversation at once, then
	 * sends it on the main looper: a file is uploaded, each receiver gets its copy, and status,
	 * progress and the callback tell the outcome.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		message.progress = 0;
		if (message.getType() != EMMessage.Type.CMD && message.getFrom() != null && message.getTo() != null) {
			synchronized (lock) {
				conversation(message.getFrom(), message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat)
						.add(message);
			}
		}
		post(() -> send(message, callback));
	}

	private void send(EMMessage message, EMCallBack callback) {
		String error = null;
		synchronized (lock) {
			String from = message.getFrom();
			String to = message.getTo();
			List<String> receivers = new ArrayList<String>();
			if (from == null || to == null) {
				error = "no sender or receiver";
			} else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().groups.get(to);
				if (group == null || !group.members.contains(from)) {
					error = "not a member of group " + to;
				} else {
					for (String member : group.members) {
						if (!member.equals(from) && !group.blockedBy.contains(member))
							receivers.add(member);
					}
				}
			} else if (EMContactManager.getInstance().blacklistOf(to).contains(from)) {
				error = "blocked by " + to;
			} else {
				receivers.add(to);
			}
			if (error == null && message.getBody() instanceof FileMessageBody
					&& !((FileMessageBody) message.getBody()).upload(message.getMsgId()))
				error = "file upload failed";
			if (error == null) {
				message.progress = 100;
				message.status = EMMessage.Status.SUCCESS;
				for (String receiver : receivers)
					deliver(receiver, message.receivedBy(receiver));
			} else {
				message.status = EMMessage.Status.FAIL;
			}
		}
		if (callback == null)
			return;
		if (error != null) {
			callback.onError(-1, error);
		} else {
			callback.onProgress(100, null);
			callback.onSuccess();
		}
	}

	/** Stores a received message in user's conversation and tells user's listeners. */
	private void deliver(String user, final EMMessage message) {
		boolean cmd = message.getType() == EMMessage.Type.CMD;
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		if (!cmd && !conversation(user, group ? message.getTo() : message.getFrom(), group).add(message))
			return;
		final EMNotifierEvent.Event event = cmd ? EMNotifierEvent.Event.EventNewCMDMessage
				: user.equals(currentUser) ? EMNotifierEvent.Event.EventNewMessage
						: EMNotifierEvent.Event.EventOfflineMessage;
		notifyUser(user, () -> fire(new EMNotifierEvent(event, message)));
	}

	private void fire(EMNotifierEvent event) {
		List<EMEventListener> listeners = new ArrayList<EMEventListener>();
		synchronized (lock) {
			for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> entry : eventListeners.entrySet()) {
				if (Arrays.asList(entry.getValue()).contains(event.getEvent()))
					listeners.add(entry.getKey());
			}
		}
		for (EMEventListener listener : listeners)
			listener.onEvent(event);
	}

	/** Tells the sender, in its conversation with the current user, that the message was read. */
	public void ackMessageRead(String from, String msgId) throws EaseMobException {
		synchronized (lock) {
			EMConversation conversation = conversationsOf(from).get(loggedIn());
			EMMessage message = conversation == null ? null : conversation.find(msgId);
			if (message != null)
				message.isAcked = true;
		}
	}

	public void setMessageListened(EMMessage message) {
		message.listened = true;
	}

	/** Downloads a received file again; the body's download callback hears the outcome. */
	public void asyncFetchMessage(final EMMessage message) {
		final FileMessageBody body = (FileMessageBody) message.getBody();
		message.status = EMMessage.Status.INPROGRESS;
		message.progress = 0;
		post(() -> {
			boolean done = body.remoteUrl != null && body.download();
			message.progress = done ? 100 : 0;
			message.status = done ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			EMCallBack callback = body.downloadCallback;
			if (callback == null)
				return;
			if (done)
				callback.onSuccess();
			else
				callback.onError(-1, "download failed");
		});
	}

	/** The stand-in shows no notifications of its own, so there are none to clear here. */
	public void activityResumed() {
	}

	/** Accepts user's friend invitation to the current user. */
	public void acceptInvitation(String user) throws EaseMobException {
		EMContactManager.getInstance().answer(user, true);
	}

	public void refuseInvitation(String user) throws EaseMobException {
		EMContactManager.getInstance().answer(user, false);
	}

	/** Runs the event on the main looper when user is logged in, else at user's next login. */
	void notifyUser(String user, Runnable event) {
		synchronized (lock) {
			if (!user.equals(currentUser)) {
				List<Runnable> events = waiting.get(user);
				if (events == null) {
					events = new ArrayList<Runnable>();
					waiting.put(user, events);
				}
				events.add(event);
				return;
			}
		}
		post(event);
	}

	/** The current user, "" when nobody is logged in. */
	String current() {
		String user = currentUser;
		return user == null ? "" : user;
	}

	String loggedIn() throws EaseMobException {
		String user = currentUser;
		if (user == null)
			throw new EaseMobException("not logged in");
		return user;
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversation(String user, String id, boolean group) {
		Hashtable<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, group);
			map.put(id, conversation);
		}
		return conversation;
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
