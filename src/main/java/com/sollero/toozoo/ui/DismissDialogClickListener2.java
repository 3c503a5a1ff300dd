/*
 * Dismisses the dialog passed to the constructor when the cancel button is clicked; nothing else
 * on the activity changes.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

/**
 * @desc 取消按钮
 */
class DismissDialogClickListener2 implements View.OnClickListener {

    final GroupCrecampActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener2(GroupCrecampActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
