/*
 * Reacts to a packet with command 200 by clearing local user data, opening the login screen,
 * telling the user the account was signed in elsewhere and finishing the main screen. Packets with
 * other commands are ignored.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

class MainForcedLogoutCallback extends PacketHandler {

    final MainActivity activity;

    MainForcedLogoutCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if (resp.getCmd() == 200) {
            // 清除登录信息
            AppUtils.clearLocalUserData();

            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            ViewUtils.showToast("您的账号在另一设备登录，请您修改密码或重新登录!");
            activity.finish();
        }
    }
}
