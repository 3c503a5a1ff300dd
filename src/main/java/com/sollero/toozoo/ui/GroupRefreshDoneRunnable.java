/*
 * Posted to the UI thread after the group is refreshed from the server; it only writes a log line.
 */
package com.sollero.toozoo.ui;

import android.util.Log;

class GroupRefreshDoneRunnable implements Runnable {

    final GroupRefreshRunnable task;

    GroupRefreshDoneRunnable(GroupRefreshRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        Log.e("GroupManageActivity", "本地数据库更新成功");
    }
}
