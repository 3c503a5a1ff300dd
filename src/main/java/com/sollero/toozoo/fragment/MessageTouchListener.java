/*
 * Touch listener that returns true for every event, so its view consumes each touch.
 */
package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

class MessageTouchListener implements View.OnTouchListener {
    final MessageFragment owner;

    MessageTouchListener(MessageFragment messagefragment) {
        super();
        owner = messagefragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
