/*
 * Confirm button of the settings logout dialog: it clears the stored user data, starts
 * WelcomeActivity, then asks the app session to finish all activities.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollero.toozoo.util.AppUtils;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.clearLocalUserData();
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
        activity.appSession.finishAll();
    }
}
