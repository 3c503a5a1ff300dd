/*
 * Creates the Easemob group from the activity's encoded name, encoded intro and max member count,
 * and stores it in activity.group. It then calls createPost to register the tribe post. On an
 * EaseMobException it closes the loading dialog and shows the error on the UI thread.
 */
package com.sollero.toozoo.ui;

import android.util.Log;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc 异步任务，用于创建环信群组
 */
class GroupCreateTask implements Runnable {

    final GroupCreateActivity activity;
    private final String groupName;

    GroupCreateTask(GroupCreateActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    @Override
    public void run() {
        try {
            // The toggle's tag must hold a Boolean. It only decides the fourth argument of
            // createPublicGroup: true when the tag is true, false otherwise.
            if ((Boolean) activity.toggleLayout.getTag()) {
                activity.group = EMGroupManager.getInstance().createPublicGroup(activity.encodedName,
                        activity.encodedIntro, null, true, activity.maxMembers);
            } else {
                activity.group = EMGroupManager.getInstance().createPublicGroup(activity.encodedName,
                        activity.encodedIntro, null, false, activity.maxMembers);
            }
            Log.e("createTribe :", "环信群组创建成功");
            activity.createPost(groupName, activity.encodedName, activity.encodedIntro);
        } catch (final EaseMobException e) {
            e.printStackTrace();
            // No group, so no post: the loading dialog closes and the failure is shown.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.loadingDialog.dismiss();
                    ViewUtils.showToast("部落创建失败，" + e.getMessage());
                }
            });
        }
    }
}
