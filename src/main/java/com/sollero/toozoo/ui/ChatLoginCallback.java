/*
 * Chat SDK login callback for the registration-complete screen. On success it marks ChatHelper as
 * logged in and posts ChatDataLoadRunnable to the main looper, which does the post-login steps.
 * Errors are only logged and progress reports are ignored.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.util.Log;

import com.easemob.EMCallBack;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.util.AppEnvironment;

class ChatLoginCallback implements EMCallBack {
    final RegisteredCompleteActivity activity;

    ChatLoginCallback(RegisteredCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ChatHelper.getInstance().setLoggedIn(true);
        Handler mHandler2 = new Handler(AppEnvironment.appContext.getMainLooper());
        mHandler2.post(new ChatDataLoadRunnable(this));
    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onError(int code, String message) {
        Log.d("main", code + "登陆聊天服务器错误！" + message);
    }
}
