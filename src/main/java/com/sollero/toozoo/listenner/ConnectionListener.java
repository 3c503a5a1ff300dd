/*
 * Reacts to a lost chat connection by posting a DisconnectRunnable to the main looper, so its
 * toasts run on a looper thread. It also provides loginChat, which DisconnectRunnable calls to
 * sign back in with the credentials held in UserSession.
 */
package com.sollero.toozoo.listenner;

import android.os.Handler;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import android.text.TextUtils;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppEnvironment;

public class ConnectionListener implements EMConnectionListener {
    /**
     * Receives message 1 from DisconnectRunnable when the account logs in on another device.
     */
    Handler handler;

    public ConnectionListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected(int error) {
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new DisconnectRunnable(this, error));
    }

    protected void loginChat() {
        String userId = String.valueOf(UserSession.userId);
        String pass = UserSession.password;
        // Login is skipped when either value is empty; LoginCallback handles the result.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pass))
            EMChatManager.getInstance().login(userId, pass, new LoginCallback(this));
    }
}
