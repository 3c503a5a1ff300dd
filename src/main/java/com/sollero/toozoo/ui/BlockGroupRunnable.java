package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class BlockGroupRunnable implements Runnable {

    final GroupInfoActivity activity;

    BlockGroupRunnable(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * blockGroupMessage throws a checked exception. A failure is only printed, and the caller gets
     * no signal.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().blockGroupMessage(this.activity.group.getGroupId());
            return;
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
