package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import android.widget.Toast;

class RenameGroupRunnable implements Runnable {

    final GroupManageActivity activity;

    private final String groupName;

    RenameGroupRunnable(GroupManageActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    /**
     * modifyGroup runs on the UI thread only after changeGroupName returns without throwing. A
     * failed rename is printed and shown to the user.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().changeGroupName(this.activity.groupId, this.groupName);
            this.activity.runOnUiThread(new RenameGroupDoneRunnable(this));
        } catch (final EaseMobException e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "修改失败，" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
