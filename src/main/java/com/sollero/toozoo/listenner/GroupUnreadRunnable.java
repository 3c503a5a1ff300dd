/*
 * Runs on the main looper for each group join application. It increments the listener's unread
 * count, stores the count through setVip and refreshes the main screen's badge.
 */
package com.sollero.toozoo.listenner;

import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.ui.MainActivity;

class GroupUnreadRunnable implements Runnable {
    final GroupEventListener owner;

    GroupUnreadRunnable(GroupEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UserSession.getInstance().setVip(++owner.unreadCount);
        MainActivity.instance.updateUnreadBadge();
    }
}
