/*
 * Posts a status-bar notification from the constructor. The type picks the screen opened on tap,
 * and chat notifications point at the sender or group of the given message. Each notification uses
 * id 0 and request code 0, so a new one replaces the previous notification and its pending intent.
 */
package com.sollero.toozoo.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.NewsActivity;
import com.sollero.toozoo.ui.NotiActivity;

public class Notifications extends Notification {

	SettingConfig settings = SettingConfig.get();
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;

	public Notifications(Context context,String message,int type,EMMessage msg) {

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent intent;
		// Type 0 opens NotiActivity, 1 opens NewsActivity and anything else opens ChatActivity;
		// msg is read only in that last case, so it may be null for types 0 and 1.
		if(type == 0 ){
			intent = new Intent(context, NotiActivity.class);
		}
		else if(type == 1){
			intent = new Intent(context, NewsActivity.class);
		}
		else{
			intent = new Intent(context, ChatActivity.class);
			if(msg.getChatType() == ChatType.Chat){
				intent.putExtra("UserId", msg.getFrom());
				intent.putExtra("ChatType", 1);
			}
			else{
				intent.putExtra("UserId", msg.getTo());
				intent.putExtra("ChatType", 2);
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT swaps in this intent's extras, and FLAG_ONE_SHOT lets the pending
		// intent fire only once.
		contentIntent = PendingIntent.getActivity(
				context, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification = new Notification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon;
		notification.tickerText = message;
        // A sound is attached only when the ring setting is on.
        if(settings.notifyRing()){
        	notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
        	
        }
		notification.setLatestEventInfo(context, "浮客", message, contentIntent);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}
	

}
