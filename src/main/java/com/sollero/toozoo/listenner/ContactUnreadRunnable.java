/*
 * Runs on the main looper for each friend invitation. It increments the listener's unread count,
 * stores the count through setFans and refreshes the main screen's badge.
 */
package com.sollero.toozoo.listenner;

import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.ui.MainActivity;

class ContactUnreadRunnable implements Runnable {
    final ContactListener owner;

    ContactUnreadRunnable(ContactListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UserSession.getInstance().setFans(++owner.unreadCount);
        MainActivity.instance.updateUnreadBadge();
    }
}
