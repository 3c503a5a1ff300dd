/*
 * Click listener that only dismisses the dialog it was built with and leaves the group management
 * screen open.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class GroupManageDismissListener implements View.OnClickListener {

    final GroupManageActivity activity;

    private final Dialog dialog;

    GroupManageDismissListener(GroupManageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
