/*
 * Makes the badge view visible again, as the counterpart of the runnable that hides it.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class MainShowProgressRunnable implements Runnable {

    final MainActivity activity;

    MainShowProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.badgeView.setVisibility(View.VISIBLE);
    }
}
