/*
 * Keeps chat messages and notices in two in-memory lists owned by one process-wide instance. Each
 * save adds to its list under that list's own lock, then posts every registered listener to the
 * main thread. Listeners learn only that something changed, not what. Nothing here writes to
 * storage, so both lists start empty in each new process.
 */
package com.sollero.toozoo.localdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地的私信与通知记录（内存中）。记录变化时，登记的监听（Runnable）在主线程上运行。
 */
public class LocalDataManager {

	private static LocalDataManager instance;

	private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private final List<ChatMessage2> notices = new ArrayList<ChatMessage2>();
	/**
	 * Keyed by a caller-chosen string: adding with an existing key replaces that listener but
	 * keeps its first-insertion position, which is the order listeners are posted in.
	 */
	private final Map<String, Runnable> listeners = new LinkedHashMap<String, Runnable>();

	public static synchronized LocalDataManager getInstance() {
		if (instance == null) {
			instance = new LocalDataManager();
		}
		return instance;
	}

	/**
	 * The context is ignored; this returns the same singleton as the no-argument form.
	 */
	public static LocalDataManager getInstance(Context context) {
		return getInstance();
	}

	public void save(ChatMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
		notifyListeners();
	}

	public void save(ChatMessage2 notice) {
		synchronized (notices) {
			notices.add(notice);
		}
		notifyListeners();
	}

	public void addListener(String key, Runnable listener) {
		synchronized (listeners) {
			listeners.put(key, listener);
		}
	}

	private void notifyListeners() {
		// Listeners are posted rather than called, so they run later on the main thread even when
		// save is called from it; the listeners lock is held while posting, so a concurrent
		// addListener waits.
		Handler handler = new Handler(Looper.getMainLooper());
		synchronized (listeners) {
			for (Runnable listener : listeners.values()) {
				handler.post(listener);
			}
		}
	}
}
