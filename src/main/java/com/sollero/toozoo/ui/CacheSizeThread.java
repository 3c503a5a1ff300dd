/*
 * Measures the cache off the UI thread. Constructing the CacheSizeUpdater here scans the directory
 * on this thread, and posting it to the main looper leaves only the text update to run there.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.widget.TextView;

class CacheSizeThread extends Thread {
    final SettingActivity activity;
    private final TextView view;

    CacheSizeThread(SettingActivity activity, TextView totalCacheView2) {
        this.activity = activity;
        this.view = totalCacheView2;
    }

    @Override
    public void run() {
        super.run();
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new CacheSizeUpdater(this, view));
    }
}
