/*
 * Handles the user-profile response. A parsed user fills the activity's account, avatar, nickname
 * and gender and starts doLogin. An unparsable response is shown raw, and request exceptions show
 * the parsed error info.
 */
package com.sollero.toozoo.ui;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sollero.toozoo.util.ViewUtils;

class LoginWeiboListener implements RequestListener {

    final LoginActivity activity;

    LoginWeiboListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ViewUtils.showToast(ErrorInfo.parse(e.getMessage()).toString());

    }

    @Override
    public void onComplete(String response) {
        // An empty response does nothing, so no login starts and no message appears.
        if (!TextUtils.isEmpty(response)) {
            User user = User.parse(response);
            if (user != null) {
                activity.account = user.id;
                // The user id serves as both account and password.
                activity.password = user.id;

                activity.avatarUrl = user.avatar_large;
                activity.nickname = user.screen_name;
                activity.gender = user.gender;
                activity.doLogin();
            } else {
                ViewUtils.showToast(response);
            }
        }
    }
}
