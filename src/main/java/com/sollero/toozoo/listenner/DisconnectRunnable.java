/*
 * Runs on the main thread after a chat disconnect and picks a reaction from the error code. A
 * removed account gets a toast. A login on another device gets a handler message plus a toast. For
 * any other code, the chat either logs in again or shows a no-network toast.
 */
package com.sollero.toozoo.listenner;

import android.util.Log;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.util.AppEnvironment;

class DisconnectRunnable implements Runnable {
    final ConnectionListener owner;
    private final int errorCode;

    DisconnectRunnable(ConnectionListener owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // account removed
        if (errorCode == -1023) {
            Toast.makeText(AppEnvironment.appContext, "帐号已经被移除", Toast.LENGTH_SHORT).show();
        // account logged in on another device
        } else if (errorCode == -1014) {
            owner.handler.sendEmptyMessage(1);
            Toast.makeText(AppEnvironment.appContext, "帐号在其他设备登陆", Toast.LENGTH_SHORT).show();
        } else {
            // With a network available, the failure is treated as a dropped connection, and
            // loginChat signs in again unless the session is a guest one. loginType must not be
            // null here, since equals is called on it.
            if (NetUtils.hasNetwork(MainActivity.instance)) {
                Log.e("MyConnectionListener", "连接聊天服务器失败");
                if (!UserSession.loginType.equals("GUEST")) owner.loginChat();
            } else
                Toast.makeText(AppEnvironment.appContext, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
