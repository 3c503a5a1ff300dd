/*
 * Holds a cache size computed once in its constructor, using computeSize over the external cache
 * directory, and later writes that size to a TextView in megabytes.
 */
package com.sollero.toozoo.ui;

import android.widget.TextView;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;

class CacheSizeUpdater implements Runnable {
    final CacheSizeThread thread;
    private final TextView view;
    private final double size;

    CacheSizeUpdater(CacheSizeThread cacheSizeThread, TextView totalCacheView2) {
        this.thread = cacheSizeThread;
        this.view = totalCacheView2;
        this.size = cacheSizeThread.activity.computeSize(new File(AppEnvironment.externalCacheDir));
    }

    @Override
    public void run() {
        // The size is divided by 1024 twice and shown with two decimals, so 3,145,728 is shown as
        // "3.00 M".
        view.setText(String.format("%.2f", size / 1024.0 / 1024.0) + " M");
    }
}
