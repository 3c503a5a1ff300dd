// Stand-in for Umeng push: there is no push service here, so each call does nothing beyond keeping
// the message handler; no message ever arrives on its own.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.b.en;

import org.json.JSONException;

public class PushAgent {

	private static PushAgent instance;

	private UmengMessageHandler messageHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	/** With no push server the alias is registered nowhere, so the answer is false. */
	public boolean addAlias(String alias, String type) throws en.b_2, JSONException {
		return false;
	}

	/** The handler set last, or null: a test may hand it a message itself. */
	public synchronized UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}
}
