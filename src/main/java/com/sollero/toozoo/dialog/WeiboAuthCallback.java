/*
 * Receives the result of a Weibo share request. Every outcome dismisses the shared static loading
 * dialog. onComplete also parses the returned bundle into a token and saves it for later shares.
 */
package com.sollero.toozoo.dialog;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sollero.toozoo.weibo.WeiboTokenStore;

// 微博认证回调
class WeiboAuthCallback implements WeiboAuthListener {
	final ShareHelper helper;
	WeiboAuthCallback(ShareHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onWeiboException(WeiboException e) {
		ShareHelper.loadingDialog.dismiss();
	}

	@Override
	public void onComplete(Bundle bundle) {
		Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
		WeiboTokenStore.save(helper.context, newToken);
		ShareHelper.loadingDialog.dismiss();
	}

	@Override
	public void onCancel() {
		ShareHelper.loadingDialog.dismiss();
	}

}
