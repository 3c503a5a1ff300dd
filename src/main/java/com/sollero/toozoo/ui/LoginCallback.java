/*
 * Handles the login reply sent after registration. On a zero error code it saves the user session,
 * opens RegisteredNextActivity and toasts that registration succeeded. Either way the loading
 * dialog is dismissed if it exists and is showing, so a failed login just closes it without a
 * message.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.UserSession;

class LoginCallback extends PacketHandler {
    final RegisteredActivity activity;

    LoginCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if (respPacket.getErr() == 0) {
            System.out.println("-------登陆成功--------");
            UserSession.save();
            Intent intent = new Intent(activity,
                    RegisteredNextActivity.class);
            activity.startActivity(intent);
            Toast.makeText(activity, "注册成功",
                    Toast.LENGTH_SHORT).show();
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
