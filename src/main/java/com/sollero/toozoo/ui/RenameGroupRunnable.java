package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class RenameGroupRunnable implements Runnable {

    final GroupManageActivity activity;

    private final String groupName;

    RenameGroupRunnable(GroupManageActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    /**
     * modifyGroup runs on the UI thread only after changeGroupName returns without throwing. A
     * failed rename is only printed.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().changeGroupName(this.activity.groupId, this.groupName);
            this.activity.runOnUiThread(new RenameGroupDoneRunnable(this));
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
