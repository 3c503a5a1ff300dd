/*
 * Dismisses the dialog passed to the constructor when the close button is pressed, and leaves the
 * group info screen open.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

/**
 * @desc 关闭按钮
 */
class CloseClickListener implements View.OnClickListener {

    final GroupInfoActivity activity;
    private final Dialog dialog;

    CloseClickListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
