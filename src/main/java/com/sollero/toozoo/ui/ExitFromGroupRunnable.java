/*
 * Leaves an Easemob group chat. On success it posts ExitFromGroupUiRunnable to the UI thread to
 * refresh and close the screen; on an EaseMobException it posts a failure toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * @desc 从群聊中退出程序
 */
class ExitFromGroupRunnable implements Runnable {

    final GroupInfoActivity activity;
    private final String groupId;

    ExitFromGroupRunnable(GroupInfoActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            // If exitFromGroup throws, the next line is skipped, so the screen stays open and only
            // the toast appears.
            EMGroupManager.getInstance().exitFromGroup(groupId);
            // UI界面处理部分
            activity.runOnUiThread(new ExitFromGroupUiRunnable(this));
        } catch (EaseMobException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "退出群聊失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
