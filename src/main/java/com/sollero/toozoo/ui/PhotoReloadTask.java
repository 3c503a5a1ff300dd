/*
 * Timer task that does no work on the timer thread itself; it sends empty message 104 to the
 * activity's messageHandler.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class PhotoReloadTask extends TimerTask {

    final GroupPhotosActivity activity;

    PhotoReloadTask(GroupPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.messageHandler.sendEmptyMessage(104);
    }
}
