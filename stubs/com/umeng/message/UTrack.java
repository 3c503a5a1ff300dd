// Stand-in for Umeng push click tracking: there is no tracking service here, so a call does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

public class UTrack {

	private static UTrack instance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(a_2 msg) {
	}
}
