/*
 * Reloads the conversation list in the activity's message fragment when run.
 */
package com.sollero.toozoo.ui;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }


    public void run() {
        activity.messageFragment.refreshConversations();
    }

}
