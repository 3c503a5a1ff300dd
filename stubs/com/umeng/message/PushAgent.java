// Stand-in for Umeng push: there is no push service here, so each call is recorded in memory and
// nothing else happens; no message ever arrives on its own.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.b.en;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PushAgent {

	private static PushAgent instance;

	private final List<String> calls = new ArrayList<String>();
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
		record("setDebugMode " + debug);
	}

	public void onAppStart() {
		record("onAppStart");
	}

	public void enable() {
		record("enable");
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		record("setMessageHandler");
		messageHandler = handler;
	}

	/**
	 * Records the alias. With no push server the alias is registered nowhere, so the answer is
	 * false.
	 */
	public boolean addAlias(String alias, String type) throws en.b_2, JSONException {
		record("addAlias " + alias + " " + type);
		return false;
	}

	/** The handler set last, or null: a test may hand it a message itself. */
	public synchronized UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	/** The calls made so far, oldest first. */
	public synchronized List<String> recordedCalls() {
		return new ArrayList<String>(calls);
	}

	private synchronized void record(String call) {
		calls.add(call);
	}
}
