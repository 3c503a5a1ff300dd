/*
 * On click, closes the dialog. Only when the member adapter exists and groupId is non-empty, it
 * records -1 for this group through putPostInt and starts an asynchronous member refresh.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

import android.text.TextUtils;

class RemoveMemberListener implements View.OnClickListener {

    final GroupInfoActivity activity;

    private final Dialog dialog;

    RemoveMemberListener(GroupInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // groupId must also be a decimal number, since Long.parseLong throws on any other text.
        if ((this.activity.memberAdapter != null) && (!TextUtils.isEmpty(this.activity.groupId))) {
            this.activity.memberAdapter.putPostInt(Long.parseLong(this.activity.groupId), -1);
            this.activity.refreshMemberAsync(this.activity.groupId);
        }
    }
}
