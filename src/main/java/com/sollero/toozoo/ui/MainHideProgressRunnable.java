/*
 * Hides the badge view, and INVISIBLE keeps its layout space so nearby views do not shift.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class MainHideProgressRunnable implements Runnable {

    final MainActivity activity;

    MainHideProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.badgeView.setVisibility(View.INVISIBLE);
    }
}
