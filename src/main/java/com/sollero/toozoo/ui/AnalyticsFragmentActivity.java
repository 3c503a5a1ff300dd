/*
 * FragmentActivity counterpart of AnalyticsActivity: it fetches the NotificationManager on
 * creation and makes the same com.umeng.a.b_2 calls on resume and pause, but it sends no page
 * title and does not notify EMChatManager.
 */
package com.sollero.toozoo.ui;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class AnalyticsFragmentActivity extends FragmentActivity {

	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.b_2.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.b_2.a(this);
	}

}
