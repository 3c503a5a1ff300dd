/*
 * Refuses a chat invitation from userName, then removes the request row on the UI thread.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.DialectApplication;

import java.util.Map;

class NewsRefuseInvitationRunnable implements Runnable {

    final NewsActivity activity;

    private final String userName;
    private final int position;

    NewsRefuseInvitationRunnable(NewsActivity activity, String userName, int position) {
        this.activity = activity;
        this.userName = userName;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            Map params = DialectApplication.getInstance().getChatParams();
            // No refusal is sent when the chat params are null or already hold userName, but the
            // row is still removed.
            if (params != null) {
                if (!params.containsKey(userName)) {
                    EMChatManager.getInstance().refuseInvitation(userName);
                }
            }
            activity.runOnUiThread(new NewsRemoveItemRunnable(this, userName, position));
        } catch (EaseMobException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "拒绝失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
