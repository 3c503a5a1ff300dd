package com.sollero.toozoo.listenner;

import android.util.Log;

import com.sollero.toozoo.ui.MainActivity;

/**
 * Runs on the main looper after the chat server accepted the login again; the main screen's
 * unread badge is brought up to date with what arrived while disconnected.
 */
class LoginSuccessRunnable implements Runnable {
    final LoginCallback owner;

    LoginSuccessRunnable(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("main", "登陆聊天服务器成功！");
        if (MainActivity.instance != null) {
            MainActivity.instance.updateUnreadBadge();
        }
    }
}
