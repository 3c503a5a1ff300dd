/*
 * Runs on the UI thread after leaving a group. It broadcasts a general refresh, then sends a
 * GroupAction broadcast with group=exit so receivers of that action update the group home, and
 * closes the info screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;

import com.sollero.toozoo.util.AppUtils;

/**
 * @desc UI处理
 */
class ExitFromGroupUiRunnable implements Runnable {

    final ExitFromGroupRunnable parent;

    ExitFromGroupUiRunnable(ExitFromGroupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.sendRefreshBroadcast();
        //刷新群主页
        Intent refreshGroupListIntent = new Intent();
        refreshGroupListIntent.putExtra("group", "exit");
        refreshGroupListIntent.setAction("GroupAction");
        parent.activity.sendBroadcast(refreshGroupListIntent);
        parent.activity.finish();
    }
}
