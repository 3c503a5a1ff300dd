package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import android.widget.Toast;

/**
 * @desc 退出群并删除
 */
class ExitGroupRunnable implements Runnable {

    final GroupInfoActivity activity;
    private final long groupId;

    ExitGroupRunnable(GroupInfoActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            // Blocks until the service answers, so this runs off the UI thread.
            EMGroupManager.getInstance().exitAndDeleteGroup(String.valueOf(groupId));//需异步处理
            // The UI step runs only if the call did not throw. On failure the screen stays open and a message is shown.
            activity.runOnUiThread(new ExitGroupUiRunnable(this));
        } catch (EaseMobException e) {
            e.printStackTrace();
            final String msg = "退出群失败: " + e.getMessage();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
