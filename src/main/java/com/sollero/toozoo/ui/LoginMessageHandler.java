/*
 * Receives login results posted by the login request. Any message first closes the loading dialog
 * if it is showing, and for what 5 the text in msg.obj is shown as a toast.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.os.Message;

import com.sollero.toozoo.util.ViewUtils;

class LoginMessageHandler extends Handler {

    final LoginActivity activity;

    LoginMessageHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        switch (msg.what) {
            case 5: {
                // err_login
                ViewUtils.showToast((String) msg.obj);
                activity.loadingDialog.dismiss();
                break;
            }
        }
    }
}
