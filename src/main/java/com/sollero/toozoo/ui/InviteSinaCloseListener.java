/*
 * Finishes the Sina friend invite activity when the bound close view is clicked.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class InviteSinaCloseListener implements View.OnClickListener {

    final InviteSinaFriendsActivity activity;

    InviteSinaCloseListener(InviteSinaFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
