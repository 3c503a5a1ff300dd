/*
 * Scrolls the post list to the top on a quick double tap.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class MyCircleDoubleTapListener implements View.OnClickListener {

    final MyCircleActivitys activity;

    MyCircleDoubleTapListener(MyCircleActivitys activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trace: a tap 1 s or more after the last resets the count to 0 and raises it to 1. A
        // second tap within 1 s makes it 2 and scrolls. A third makes it 3 and does not scroll.
        if ((System.currentTimeMillis() - activity.lastClickTime) >= 1000) {
            activity.retryCount = 0;
        }
        activity.retryCount++;
        if ((System.currentTimeMillis() - activity.lastClickTime) < 1000
                && (activity.retryCount % 2) == 0) {
            activity.postListView.setSelection(0);
        }
        activity.lastClickTime = System.currentTimeMillis();
    }
}
