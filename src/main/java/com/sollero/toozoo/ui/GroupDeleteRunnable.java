/*
 * Exits and deletes the Easemob group held in parent.activity.group. It is queued from
 * GroupCreateCallback's failure branch, and an EaseMobException is only printed.
 */
package com.sollero.toozoo.ui;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * @desc 退出群组并删除
 */
class GroupDeleteRunnable implements Runnable {

    final GroupCreateCallback parent;

    GroupDeleteRunnable(GroupCreateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            EMGroupManager.getInstance().exitAndDeleteGroup(parent.activity.group.getGroupId());
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
}
