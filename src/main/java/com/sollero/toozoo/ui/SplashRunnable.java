/*
 * Decides where the splash screen leads after about two seconds. For a returning user with a valid
 * session and chat login, it loads groups and conversations, waits out the rest of 2000 ms and
 * goes to MainActivity on the UI thread. Otherwise it sleeps 2000 ms. A first run then opens the
 * launch guide and records that it was shown, and later runs go to WelcomeActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;

class SplashRunnable implements Runnable {
    final SplashScreenActivity activity;

    SplashRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipping the welcome flow needs a stored user (id not -1), an unexpired session and a
        // signed-in chat.
        if (UserSession.userId != -1 && !UserSession.isExpired() && ChatHelper.getInstance().isLoggedIn()) {
            long loginStart = System.currentTimeMillis();
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            long realUseTime = System.currentTimeMillis() - loginStart;
            // Loading time counts toward the two seconds: if loading took 1500 ms the thread
            // sleeps 500 ms more, and if it took 2500 ms it does not sleep at all.
            long waitTime = 2000 - realUseTime;
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            activity.runOnUiThread(new SplashToMainRunnable(this));
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            if (AppUtils.isFirstRun(getClass().getSimpleName())) {
                Intent intent = new Intent(activity, LaunchGuideViewActivity.class);
                intent.putExtra("TAG", "SplashScreenActivity");
                activity.startActivity(intent);
                SharedPreferences.Editor editor = AppUtils.preferences.edit();
                // The flag is stored under this class's simple name, the same key passed to
                // isFirstRun above, so the guide opens only until this commit succeeds.
                editor.putBoolean(getClass().getSimpleName(), false);
                editor.commit();
                activity.finish();
            } else {
                activity.runOnUiThread(new SplashToWelcomeRunnable(this));
            }
        }
    }
}
