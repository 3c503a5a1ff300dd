/*
 * On click, starts group deletion by passing its dialog to deleteGroup instead of dismissing the
 * dialog here, so the delete flow decides when the dialog closes.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class GroupManageDialogListener implements View.OnClickListener {

    final GroupManageActivity activity;

    private final Dialog dialog;

    GroupManageDialogListener(GroupManageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.deleteGroup(this.dialog);
    }
}
