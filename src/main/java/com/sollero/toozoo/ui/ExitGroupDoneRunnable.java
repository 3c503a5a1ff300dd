/*
 * Runs on the UI thread once leaving the group has succeeded: it opens ContactsActivity with the
 * extra Manager set to GroupManager, closes the dialog, sends the refresh broadcast and finishes
 * the group management screen.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.sollero.toozoo.util.AppUtils;

class ExitGroupDoneRunnable implements Runnable {

    private final Dialog dialog;

    final ExitGroupRunnable2 task;

    ExitGroupDoneRunnable(ExitGroupRunnable2 task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Log.e("GroupManageActivity", "解散成功");
        Intent intent=new Intent(this.task.activity,ContactsActivity.class);
        intent.putExtra("Manager", "GroupManager");
        this.task.activity.startActivity(intent);
        // The dialog is dismissed before finish so its window is not left attached to a finished
        // activity.
        this.dialog.dismiss();
        AppUtils.sendRefreshBroadcast();
        this.task.activity.finish();
    }
}
