/*
 * Push message handler owned by the splash screen. Custom messages are handed to a
 * PushMessageRunnable posted on the activity's main looper, so the sound, chat and session work
 * runs on the UI thread. getNotification returns a Notifications built from the activity, a value
 * read from the message, and type 1.
 */
package com.sollero.toozoo.ui;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.a.a_2;
import com.sollero.toozoo.entity.Notifications;

class PushMessageHandler extends UmengMessageHandler {
    final SplashScreenActivity activity;

    PushMessageHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dealWithCustomMessage(Context context, final a_2 msg) {

        Log.d("initUmPushAgent -->>", "dealWithCustomMessage++");
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new PushMessageRunnable(this, msg));
    }

    @Override
    public Notification getNotification(Context context, a_2 msg) {
        System.out.println("msg.builder_id:" + msg.t);
        int builderId = msg.t;
        Notifications noti = new Notifications(activity, msg.h, 1, null);
        return noti;
    }
}
