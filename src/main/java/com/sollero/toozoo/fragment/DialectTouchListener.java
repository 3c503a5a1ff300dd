/*
 * Touch listener that returns true for every event, so its view consumes all touches and none go
 * further.
 */
package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

class DialectTouchListener implements View.OnTouchListener {

    final DialectFragment owner;

    DialectTouchListener(DialectFragment dialectfragment) {
        super();
        owner = dialectfragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
