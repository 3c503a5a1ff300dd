// Stand-in for the Sina Weibo SDK: sign-in with Weibo. Weibo is not available here, so an
// authorization answers the listener, on the main thread, with an exception saying so; no token
// is ever made up.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
			}
		});
	}

	/** No sign-in activity is ever started, so no result belongs to this handler. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
