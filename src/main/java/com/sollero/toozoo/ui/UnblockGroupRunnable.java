/*
 * Lifts the message block on the activity's current group through the EaseMob group manager.
 * Success is silent, while a failure is logged and reported by a toast posted to the UI thread.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class UnblockGroupRunnable implements Runnable {

    final GroupInfoActivity activity;

    UnblockGroupRunnable(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * unblockGroupMessage throws a checked exception. A failure is printed and shown to the user
     * as a toast.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().unblockGroupMessage(this.activity.group.getGroupId());
            return;
        } catch (EaseMobException e) {
            e.printStackTrace();
            // runOnUiThread is needed because run executes away from the UI thread, and the toast
            // must be shown from it.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UnblockGroupRunnable.this.activity, "取消屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
