/*
 * Blocks incoming messages for the activity's current group through the EaseMob group manager.
 * Success gives no feedback, while a failure is logged and reported by a toast posted to the UI
 * thread.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class BlockGroupRunnable implements Runnable {

    final GroupInfoActivity activity;

    BlockGroupRunnable(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * blockGroupMessage throws a checked exception. A failure is printed and shown to the user
     * as a toast.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().blockGroupMessage(this.activity.group.getGroupId());
            return;
        } catch (EaseMobException e) {
            e.printStackTrace();
            // The toast is posted with runOnUiThread because run is meant for a worker thread,
            // where views cannot be touched.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BlockGroupRunnable.this.activity, "屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
