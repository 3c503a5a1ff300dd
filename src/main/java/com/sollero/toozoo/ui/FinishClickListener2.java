/*
 * Click listener for the sign-up screen that finishes SginUpActivity on any click, returning to
 * the screen beneath it.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final SginUpActivity activity;

    FinishClickListener2(SginUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
