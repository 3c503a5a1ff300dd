/*
 * Posted by SplashRunnable onto the UI thread for a returning user: it opens MainActivity and
 * finishes the splash screen, so Back does not return to it.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;

class SplashToMainRunnable implements Runnable {
    final SplashRunnable splashRunnable;

    SplashToMainRunnable(SplashRunnable splashRunnable) {
        this.splashRunnable = splashRunnable;
    }

    @Override
    public void run() {
        splashRunnable.activity.startActivity(new Intent(splashRunnable.activity, com.sollero.toozoo.ui.MainActivity.class));
        splashRunnable.activity.finish();
    }
}
