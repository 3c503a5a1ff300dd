// Stand-in for the Sina Weibo SDK: the users open API. Weibo is not available here, so a request
// answers the listener, on the main thread, with an exception saying so.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Asks for the profile of user uid. */
	public void show(long uid, RequestListener listener) {
		unavailable(listener);
	}

	static void unavailable(final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo open API is not available"));
			}
		});
	}
}
