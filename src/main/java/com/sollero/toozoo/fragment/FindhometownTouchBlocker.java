/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

class FindhometownTouchBlocker implements View.OnTouchListener {

    final FindhometownFragment owner;

    FindhometownTouchBlocker(FindhometownFragment findhometownfragment) {
        super();
        owner = findhometownfragment;
    }


    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
