/*
 * On click, deletes the stored chat conversation for the current group, closes the confirmation
 * dialog and confirms with a toast.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.sollero.toozoo.util.ViewUtils;

class ClearHistoryListener implements View.OnClickListener {

    final GroupInfoActivity activity;

    private final Dialog dialog;

    ClearHistoryListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The conversation is looked up by group id, so only that group's history is cleared.
        EMChatManager.getInstance().deleteConversation(this.activity.group.getGroupId());
        this.dialog.dismiss();
        ViewUtils.showToast("已清空");
    }
}
