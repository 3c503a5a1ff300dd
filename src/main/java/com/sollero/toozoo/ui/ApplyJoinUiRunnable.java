/*
 * Runs on the UI thread after a join request was sent, showing a pending-approval toast and
 * closing the activity held by the parent runnable.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc UI 处理
 */
class ApplyJoinUiRunnable implements Runnable {

    final ApplyJoinGroupRunnable parent;

    ApplyJoinUiRunnable(ApplyJoinGroupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ViewUtils.showToast("提交成功，等待管理员审核！");
        parent.activity.finish();
    }
}
