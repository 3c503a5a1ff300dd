/*
 * Closes the dialog and ends the group creation screen with RESULT_OK.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * @desc 完成按钮
 */
class FinishClickListener implements View.OnClickListener {

    final GroupCreateActivity activity;
    private final Dialog dialog;

    FinishClickListener(GroupCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // setResult comes before finish so that the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
