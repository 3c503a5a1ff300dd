/*
 * On click, closes the dialog and asks the activity to delete the post for this group, using
 * groupId parsed as a long, so groupId must be a decimal number.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class LeaveGroupListener implements View.OnClickListener {

    final GroupInfoActivity activity;

    private final Dialog dialog;

    LeaveGroupListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.deletePost(Long.parseLong(this.activity.groupId));
    }
}
