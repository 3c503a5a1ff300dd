/*
 * Base activity that fetches the NotificationManager for subclasses on creation, and on each
 * resume notifies EMChatManager and calls com.umeng.a.b_2.b with the activity, while each pause
 * calls com.umeng.a.b_2.a with it.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

import com.easemob.chat.EMChatManager;
import com.sollero.toozoo.util.PageTitles;

public abstract class AnalyticsActivity extends Activity {

	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);	
	}
		
	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		com.umeng.a.b_2.b(this);
		// The title is looked up by the runtime subclass's simple name, so each subclass can have
		// its own; when getTitle returns null the title calls are skipped.
		String title = PageTitles.getTitle(getClass().getSimpleName());
		if (title != null) {
			com.umeng.a.b_2.a(title);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.b_2.a(this);
		String title = PageTitles.getTitle(getClass().getSimpleName());
		if (title != null) {
			com.umeng.a.b_2.b(title);
		}
	}
}
