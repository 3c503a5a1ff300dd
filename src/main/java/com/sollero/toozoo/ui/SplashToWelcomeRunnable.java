/*
 * Posted by SplashRunnable onto the UI thread when there is no valid session and it is not the
 * first run: it opens WelcomeActivity and finishes the splash screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;

class SplashToWelcomeRunnable implements Runnable {
    final SplashRunnable splashRunnable;

    SplashToWelcomeRunnable(SplashRunnable splashRunnable) {
        this.splashRunnable = splashRunnable;
    }

    @Override
    public void run() {
        splashRunnable.activity.startActivity(new Intent(splashRunnable.activity, com.sollero.toozoo.ui.WelcomeActivity.class));
        splashRunnable.activity.finish();
    }
}
