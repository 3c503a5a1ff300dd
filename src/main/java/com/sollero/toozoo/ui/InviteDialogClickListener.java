/*
 * Replaces the current dialog with a ShareDialog built with the activity's handler. It attaches a
 * dismiss listener that ends the creation screen with RESULT_OK once sharing is closed.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

import com.sollero.toozoo.view.ShareDialog;

/**
 * @desc 对话框“邀请”按钮
 */
class InviteDialogClickListener implements View.OnClickListener {

    final GroupCreateActivity activity;
    private final Dialog dialog;

    InviteDialogClickListener(GroupCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 展示对话框
        final ShareDialog inviteDialog = new ShareDialog(activity, activity.handler);
        inviteDialog.show();
        inviteDialog.setOnDismissListener(new InviteDialogDismissListener(this, inviteDialog));
    }
}
