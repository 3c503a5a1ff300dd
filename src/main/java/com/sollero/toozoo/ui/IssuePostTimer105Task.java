/*
 * Timer task that posts an empty message 105 to the activity's handler, so the handling runs on
 * the handler's thread, not the timer's.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class IssuePostTimer105Task extends TimerTask {

    final IssuePostActivity activity;

    IssuePostTimer105Task(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(105);
    }
}
