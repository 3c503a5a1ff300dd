/*
 * Static in-memory registry of conversations plus change listeners. save merges a session and
 * moves it to the end, then posts every listener to the main thread. getAll hands out a snapshot
 * copy.
 */
package com.sollero.toozoo.localdata;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 私信会话（内存中，用户ID -> ChatSession），按最后更新的先后排列。
 * 会话变化时，登记的监听（Runnable）在主线程上运行。
 */
public class ConversationStore {

	private static final Map<Integer, ChatSession> sessions = new LinkedHashMap<Integer, ChatSession>();
	/**
	 * Keyed by string, so a screen can remove its listener by the same key it registered with.
	 * Adding under an existing key replaces that listener.
	 */
	private static final Map<String, Runnable> listeners = new LinkedHashMap<String, Runnable>();

	/** 保存会话；替换已有会话时累加其未读数，并移到最后 */
	public static void save(ChatSession session) {
		synchronized (sessions) {
			// Removing before putting moves the user to the end of the LinkedHashMap, whereas a
			// plain put would keep the old position. Example: with A then B stored, saving A again
			// gives B then A.
			ChatSession old = sessions.remove(session.getUserId());
			// The merge is skipped when the same object is saved again, so its count is not
			// doubled. Example: an old count of 2 and a new count of 1 gives 3.
			if (old != null && old != session) {
				session.setUnreadCount(session.getUnreadCount() + old.getUnreadCount());
			}
			sessions.put(session.getUserId(), session);
		}
		// Runs outside the sessions lock, on every save.
		notifyListeners();
	}

	/** 全部会话（副本） */
	public static Map<Integer, ChatSession> getAll() {
		synchronized (sessions) {
			return new LinkedHashMap<Integer, ChatSession>(sessions);
		}
	}

	public static void addListener(String key, Runnable listener) {
		synchronized (listeners) {
			listeners.put(key, listener);
		}
	}

	public static void removeListener(String key) {
		synchronized (listeners) {
			listeners.remove(key);
		}
	}

	private static void notifyListeners() {
		// Posting instead of calling makes the listeners run later on the main thread, whichever
		// thread performed the save.
		Handler handler = new Handler(Looper.getMainLooper());
		synchronized (listeners) {
			for (Runnable listener : listeners.values()) {
				handler.post(listener);
			}
		}
	}
}
