/*
 * Any touch on the view it is attached to turns off the member grid's static remove mode and
 * redraws the grid if its adapter exists.
 */
package com.sollero.toozoo.ui;

import android.view.MotionEvent;
import android.view.View;

import com.sollero.toozoo.adapter.GroupMembersAdapter;

class GroupInfoTouchListener implements View.OnTouchListener {

    final GroupInfoActivity activity;

    GroupInfoTouchListener(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        GroupMembersAdapter.removeMode = false;
        if (this.activity.memberAdapter != null) {
            this.activity.memberAdapter.notifyDataSetChanged();
        }
        // Returning true consumes the touch, so the view's own handling does not run.
        return true;
    }
}
