/*
 * Runs on the UI thread once the group has been left and deleted: it sends the list refresh
 * broadcast, then closes the activity.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.AppUtils;

/**
 * @desc UI处理
 */
class ExitGroupUiRunnable implements Runnable {

    final ExitGroupRunnable parent;

    ExitGroupUiRunnable(ExitGroupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.sendRefreshBroadcast();
        parent.activity.finish();
    }
}
