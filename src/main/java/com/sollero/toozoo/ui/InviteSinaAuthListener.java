/*
 * Handles the Weibo OAuth result on the Sina friend invite screen. A valid token is kept on the
 * activity and persisted with WeiboTokenStore, and then the list gets a new InviteFriendsAdapter
 * built with argument 2. Errors and cancellation only show a toast.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sollero.toozoo.adapter.InviteFriendsAdapter;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.weibo.WeiboTokenStore;

class InviteSinaAuthListener implements WeiboAuthListener {

    final InviteSinaFriendsActivity activity;

    InviteSinaAuthListener(InviteSinaFriendsActivity activity) {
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
        if (!token.isSessionValid()) {
            ViewUtils.showToast("授权失败");
            return;
        }
        // The token is stored and saved before the adapter is created, so the adapter is built
        // only after the token is in place.
        this.activity.accessToken = token;
        WeiboTokenStore.save(this.activity, this.activity.accessToken);

        InviteFriendsAdapter adapter = new InviteFriendsAdapter(this.activity, 2);
        this.activity.listView.setAdapter(adapter);
    }
}
