/*
 * Fetches the activity's group from the EaseMob server, writes it into the local group store, then
 * posts GroupRefreshDoneRunnable to the UI thread. On failure it only prints the exception and
 * posts nothing.
 */
package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupRefreshRunnable implements Runnable {

    final GroupManageActivity activity;

    GroupRefreshRunnable(GroupManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            EMGroupManager gm = EMGroupManager.getInstance();
            EMGroup group = gm.getGroupFromServer(this.activity.groupId);
            EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
            this.activity.runOnUiThread(new GroupRefreshDoneRunnable(this));
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
