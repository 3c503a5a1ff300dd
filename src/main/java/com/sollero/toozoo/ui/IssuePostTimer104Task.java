/*
 * Timer task that posts an empty message 104 to the activity's handler, so the handling runs on
 * the handler's thread, not the timer's.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class IssuePostTimer104Task extends TimerTask {

    final IssuePostActivity activity;

    IssuePostTimer104Task(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(104);
    }
}
