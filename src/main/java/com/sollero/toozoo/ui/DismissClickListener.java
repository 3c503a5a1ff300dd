/*
 * Closes the dialog that reports the click, using the DialogInterface passed in rather than a
 * stored reference.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

/**
 * @desc 对话框“取消“响应
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateResultListener parent;

    DismissClickListener(UpdateResultListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
