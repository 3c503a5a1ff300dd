/*
 * When the share dialog is dismissed, the creation screen returns RESULT_OK and finishes, so
 * closing the share step in any way counts as success for the caller.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.sollero.toozoo.view.ShareDialog;

/**
 * @desc 分享对话框取消监听
 */
class InviteDialogDismissListener implements DialogInterface.OnDismissListener {

    final InviteDialogClickListener parent;
    private final ShareDialog inviteDialog;

    InviteDialogDismissListener(InviteDialogClickListener parent, ShareDialog inviteDialog) {
        this.parent = parent;
        this.inviteDialog = inviteDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 关闭分享对话框
        inviteDialog.dismiss();
        // 返回成功结果并关闭界面
        parent.activity.setResult(Activity.RESULT_OK);
        parent.activity.finish();
    }
}
