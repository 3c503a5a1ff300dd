/*
 * Click listener that only dismisses the dialog it was built with and leaves the activity's state
 * unchanged.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

class GroupInfoDismissListener implements View.OnClickListener {

    final GroupInfoActivity activity;

    private final Dialog dialog;

    GroupInfoDismissListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
