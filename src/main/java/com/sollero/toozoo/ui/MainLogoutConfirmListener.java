/*
 * Closes the dialog, clears the activity's conflict dialog builder, finishes the main screen and
 * starts the login screen in its place.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;
import android.content.Intent;

class MainLogoutConfirmListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    MainLogoutConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.conflictBuilder = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
