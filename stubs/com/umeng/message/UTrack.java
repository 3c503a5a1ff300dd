// Stand-in for Umeng push click tracking: each call is recorded in memory and nothing is sent.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private static UTrack instance;

	private final List<String> calls = new ArrayList<String>();

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(a_2 msg) {
		calls.add("trackMsgClick " + msg.a());
	}

	/** The calls made so far, oldest first. */
	public synchronized List<String> recordedCalls() {
		return new ArrayList<String>(calls);
	}
}
