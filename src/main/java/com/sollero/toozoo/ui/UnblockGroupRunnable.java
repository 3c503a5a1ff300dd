package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class UnblockGroupRunnable implements Runnable {

    final GroupInfoActivity activity;

    UnblockGroupRunnable(GroupInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * unblockGroupMessage throws a checked exception. A failure is only printed, and the caller
     * gets no signal.
     */
    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().unblockGroupMessage(this.activity.group.getGroupId());
            return;
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
