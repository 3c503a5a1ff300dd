/*
 * Leaves and deletes the group named by the activity's groupId through EaseMob on a worker thread,
 * then hands the result back to the UI thread. Success goes to ExitGroupDoneRunnable with the same
 * dialog; failure dismisses the dialog and shows the exception message.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class ExitGroupRunnable2 implements Runnable {

    final GroupManageActivity activity;

    private final Dialog dialog;

    ExitGroupRunnable2(GroupManageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            EMGroupManager gm = EMGroupManager.getInstance();
            gm.exitAndDeleteGroup(this.activity.groupId);
            // Reached only if exitAndDeleteGroup returns without throwing.
            this.activity.runOnUiThread(new ExitGroupDoneRunnable(this, this.dialog));
        } catch (final EaseMobException e) {
            e.printStackTrace();
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
