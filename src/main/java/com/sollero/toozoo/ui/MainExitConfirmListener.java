/*
 * Closes the dialog, drops the activity's user-removed dialog builder, finishes the main screen
 * and opens the login screen.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;
import android.content.Intent;

class MainExitConfirmListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    MainExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.userRemovedBuilder = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
