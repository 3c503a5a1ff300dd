// Stand-in for Umeng push: the base of the app's message handler. Nothing delivers push messages
// here; by default a custom message is left alone and the default notification is used (null).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.a.a_2;

public class UmengMessageHandler {

	public UmengMessageHandler() {
	}

	public void dealWithCustomMessage(Context context, a_2 msg) {
	}

	public Notification getNotification(Context context, a_2 msg) {
		return null;
	}
}
