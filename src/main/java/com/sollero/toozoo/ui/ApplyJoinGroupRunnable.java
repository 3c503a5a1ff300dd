/*
 * Sends a request to join a group through the Easemob group manager. It then posts work to the UI
 * thread: either a step that confirms and closes the screen, or a failure toast when an
 * EaseMobException is thrown.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * @desc 申请加入进行线程
 */
class ApplyJoinGroupRunnable implements Runnable {

    final GroupInfoActivity activity;
    private final String groupId;

    ApplyJoinGroupRunnable(GroupInfoActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            String reason = "求加入";
            // The success step below is posted only if this call returns without throwing;
            // otherwise control jumps to the catch and the screen stays open.
            EMGroupManager.getInstance().applyJoinToGroup(groupId, reason);
            activity.runOnUiThread(new ApplyJoinUiRunnable(this));
        } catch (EaseMobException ex) {
            ex.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "申请加入失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
