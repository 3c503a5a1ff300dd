/*
 * Receives the Weibo SSO result started by BindPmorptClickListener. An exception or a cancel only
 * shows a toast. A valid token is stored on the activity, persisted through WeiboTokenStore, and
 * its uid is passed to bindAccount.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.weibo.WeiboTokenStore;

class BindWeiboAuthListener implements WeiboAuthListener {

	final BindPmorptClickListener clickListener;

	BindWeiboAuthListener(BindPmorptClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ViewUtils.showToast("授权失败" + e.getMessage());
	}

	@Override
	public void onCancel() {
		ViewUtils.showToast("授权取消");
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		// A completed callback can still carry an unusable token, so validity is checked before
		// anything is stored or bound.
		if (!token.isSessionValid()) {
			ViewUtils.showToast("授权失败");
			return;
		}
		// Assigned before saving and binding, so a later click finds a valid session and skips
		// authorization.
		clickListener.activity.accessToken = token;
		WeiboTokenStore.save(clickListener.activity,
				clickListener.activity.accessToken);
		String uid = clickListener.activity.accessToken.getUid();
		clickListener.activity.bindAccount(uid, "weibo");
	}

}
