/*
 * Click listener for the bind screen's back control: any click finishes the owning
 * BindPmorptActivity, returning to the previous screen.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class BindPmorptBackListener implements View.OnClickListener {
    final BindPmorptActivity activity;

    BindPmorptBackListener(BindPmorptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
