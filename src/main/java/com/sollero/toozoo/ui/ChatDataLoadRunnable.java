/*
 * Runs on the main thread after a successful chat login. It loads all groups and conversations
 * into the chat SDK, syncs contacts, closes the loading dialog, opens MainActivity and asks the
 * application to fetch the location.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.DialectApplication;

class ChatDataLoadRunnable implements Runnable {
    final ChatLoginCallback callback;

    ChatDataLoadRunnable(ChatLoginCallback chatLoginCallback) {
        this.callback = chatLoginCallback;
    }

    @Override
    public void run() {
        EMGroupManager.getInstance().loadAllGroups();
        EMChatManager.getInstance().loadAllConversations();
        try {
            // A contact sync failure is only printed, and the flow still goes on to MainActivity.
            callback.activity.syncContacts();
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        Log.d("main", "登陆聊天服务器成功！");
        callback.activity.loadingDialog.dismiss();
        callback.activity.startActivity(new Intent(callback.activity, MainActivity.class));
        DialectApplication.getInstance().fetchLocation();
    }
}
