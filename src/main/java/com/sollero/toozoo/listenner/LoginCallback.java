/*
 * Receives the result of ConnectionListener.loginChat. On success it marks ChatHelper as logged in
 * and posts a LoginSuccessRunnable to the main looper. An error is only logged, and no retry is
 * made here.
 */
package com.sollero.toozoo.listenner;

import android.os.Handler;
import android.util.Log;

import com.easemob.EMCallBack;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.util.AppEnvironment;

class LoginCallback implements EMCallBack {
    final ConnectionListener owner;

    LoginCallback(ConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        ChatHelper.getInstance().setLoggedIn(true);
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new LoginSuccessRunnable(this));
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onError(int code, String message) {
        Log.d("main", code + "登陆聊天服务器错误！" + message);
    }
}
