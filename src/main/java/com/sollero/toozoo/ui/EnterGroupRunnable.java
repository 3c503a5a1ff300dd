/*
 * Runs after the user has joined a group. It shows a toast, opens the chat screen for that group,
 * updates the stored member value, announces the new member, broadcasts a list refresh and closes
 * the info screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;

import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc 进入部落并去聊天
 */
class EnterGroupRunnable implements Runnable {

    final GroupInfoActivity activity;

    EnterGroupRunnable(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtils.showToast("您已加入部落");
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("ChatType", 2);
        intent.putExtra("UserId", activity.groupId);
        activity.startActivity(intent);

        //更新群成员数
        if (!android.text.TextUtils.isEmpty(activity.groupId)) {
            if (activity.memberAdapter != null) {
                // Long.parseLong needs a numeric groupId; the empty check above keeps blank ids
                // away from it, and the adapter call is skipped when no adapter exists.
                activity.memberAdapter.putPostInt(Long.parseLong(activity.groupId), 1);
            }

            //推送新加入消息
            activity.sendNewMemberMessage(activity.groupId);
        }
        // 刷新列表
        AppUtils.sendRefreshBroadcast();
        activity.finish();
    }
}
