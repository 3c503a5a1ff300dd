/*
 * Opens the contacts screen in add-friends mode for the activity's group, then closes both the
 * dialog and the group creation screen.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * @desc 添加成员按钮点击
 */
class AddFriendsClickListener implements View.OnClickListener {

    final GroupCreateActivity activity;
    private final Dialog dialog;

    AddFriendsClickListener(GroupCreateActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("ownerId", activity.group.getOwner());
        intent.putExtra("Manager", "AddFriends");
        intent.putExtra("groupId", activity.group.getGroupId());
        // Request code 203 tags this start so its result can be matched; the extras pass the group
        // owner, the AddFriends mode and the group id.
        activity.startActivityForResult(intent, 203);
        dialog.dismiss();
        activity.finish();
    }
}
