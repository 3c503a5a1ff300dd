/*
 * Handles the result of a Weibo OAuth sign-in for account binding: a valid token is stored on the
 * activity, persisted through WeiboTokenStore, and its uid is passed to bindAccount with the
 * activity's bindType. Errors and cancellation only show a toast.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.weibo.WeiboTokenStore;

class AccountBindWeiboListener implements WeiboAuthListener {

    final AccountBindActivity activity;

    AccountBindWeiboListener(AccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ViewUtils.showToast(new StringBuilder("授权失败").append(e.getMessage()).toString());
    }

    @Override
    public void onCancel() {
        ViewUtils.showToast("授权取消");
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        // A null result and a token whose session is not valid both count as failure, and nothing
        // on the activity changes.
        if (token == null || !token.isSessionValid()) {
            ViewUtils.showToast("授权失败");
            return;
        }
        this.activity.weiboToken = token;
        WeiboTokenStore.save(this.activity, this.activity.weiboToken);
        String uid = this.activity.weiboToken.getUid();
        this.activity.bindAccount(uid, this.activity.bindType);
    }
}
