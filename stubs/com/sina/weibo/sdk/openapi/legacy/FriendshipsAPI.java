// Stand-in for the Sina Weibo SDK: the friendships open API. Weibo is not available here, so a
// request answers the listener, on the main thread, with an exception saying so.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI {

	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Asks for count friends of user uid from cursor on. */
	public void friends(long uid, int count, int cursor, boolean trimStatus, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(new WeiboException("Weibo open API is not available"));
			}
		});
	}
}
