/*
 * Stand-in for the Easemob chat SDK: the chat notifier; the chat manager itself delivers the
 * events, so there is one notifier for every context.
 */
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
	private static final EMNotifier instance = new EMNotifier();

	public static EMNotifier getInstance(Context context) {
		return instance;
	}
}
