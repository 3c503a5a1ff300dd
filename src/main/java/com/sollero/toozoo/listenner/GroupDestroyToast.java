/*
 * Shows a short toast saying the named group was dissolved by its creator. It carries the group
 * name from GroupEventListener and keeps a reference to that listener.
 */
package com.sollero.toozoo.listenner;

import android.widget.Toast;

import com.sollero.toozoo.util.AppEnvironment;

class GroupDestroyToast implements Runnable {
    final GroupEventListener owner;
    private final String groupName;

    GroupDestroyToast(GroupEventListener owner, String groupName) {
        this.owner = owner;
        this.groupName = groupName;
    }

    @Override
    public void run() {
        // Runs on the main looper because onGroupDestroy posts it there.
        Toast.makeText(AppEnvironment.appContext, groupName + "群聊被创建者解散", Toast.LENGTH_SHORT).show();
    }
}
