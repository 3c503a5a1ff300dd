/*
 * Closes the contact invite screen by finishing its activity when the bound view is clicked.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class InviteContactsCloseListener implements View.OnClickListener {

    final InviteContactFriendsActivity activity;

    InviteContactsCloseListener(InviteContactFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
