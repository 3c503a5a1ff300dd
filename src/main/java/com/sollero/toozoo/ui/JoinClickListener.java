/*
 * Closes the dialog and, when the activity has a group id, calls checkMemberAsync with it. A blank
 * id means the click only closes the dialog.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

/**
 * @desc 加入按钮
 */
class JoinClickListener implements View.OnClickListener {

    final GroupInfoActivity activity;
    private final Dialog dialog;

    JoinClickListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 获取群组的群成员
        if (!android.text.TextUtils.isEmpty(activity.groupId)) {
            activity.checkMemberAsync(activity.groupId);
        }
    }
}
