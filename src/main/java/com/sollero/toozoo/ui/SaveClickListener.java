/*
 * Calls submitPost on the activity and then dismisses the dialog, so the submit runs while the
 * dialog is still showing.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

/**
 * @desc 保存按钮
 */
class SaveClickListener implements View.OnClickListener {

    final GroupCrecampActivity activity;
    private final Dialog dialog;

    SaveClickListener(GroupCrecampActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.submitPost();
        dialog.dismiss();
    }
}
