/*
 * Dialog button listener for the settings screen that closes its dialog whichever button was
 * pressed and changes nothing else.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DismissDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
