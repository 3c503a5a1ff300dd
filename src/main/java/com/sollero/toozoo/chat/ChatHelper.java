/*
 * Keeps the app-wide chat state in one instance: a map of chat profiles keyed by user ID, and the
 * login flag. init must run before the flag is read from or written to the "chat" preferences.
 * Until then, setLoggedIn only changes the value in memory.
 */
package com.sollero.toozoo.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天（环信）初始化与全局状态：好友资料表 chatParams（用户ID -> 资料）、聊天登录状态
 */
public class ChatHelper {

	private static ChatHelper instance;

	private Map chatParams = new HashMap();
	private EMCallBack callback;
	// 聊天服务器是否已登录，由聊天登录的回调设置；存在 prefs 里，下次启动时仍记得
	private boolean loggedIn = false;
	private SharedPreferences prefs;

	/**
	 * Each new ChatHelper becomes the instance that getInstance returns.
	 */
	public ChatHelper() {
		instance = this;
	}

	public static synchronized ChatHelper getInstance() {
		if (instance == null) {
			new ChatHelper();
		}
		return instance;
	}

	/** 应用启动时调用：初始化聊天通知，连接断开时记为未登录 */
	public void init(Context context) {
		EMNotifier.getInstance(context);
		prefs = context.getSharedPreferences("chat", Context.MODE_PRIVATE);
		loggedIn = prefs.getBoolean("loggedIn", false);
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onDisconnected(int error) {
				// Only the in-memory flag is cleared here; the stored preference keeps its old
				// value until setLoggedIn is called.
				loggedIn = false;
			}
		});
	}

	public Map getChatParams() {
		return chatParams;
	}

	public void setChatParams(Map chatParams) {
		this.chatParams = chatParams;
	}

	public void setCallback(EMCallBack callback) {
		this.callback = callback;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		if (prefs != null) {
			prefs.edit().putBoolean("loggedIn", loggedIn).commit();
		}
	}
}
