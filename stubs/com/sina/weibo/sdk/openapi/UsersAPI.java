// Stand-in for the Sina Weibo SDK: the users open API. It knows the Weibo user signed in on this
// device (SsoHandler.deviceUser) and answers that user's profile as the user set it; any other
// request answers the listener, on the main thread, with an exception saying Weibo is not available.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Asks for the profile of user uid. */
	public void show(final long uid, final RequestListener listener) {
		final String name = SsoHandler.deviceUser;
		final String gender = SsoHandler.deviceGender;
		final String avatar = SsoHandler.deviceAvatar;
		if (name == null || SsoHandler.uidOf(name) != uid) {
			unavailable(listener);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject user = new JSONObject();
				try {
					user.put("id", String.valueOf(uid)).put("screen_name", name).put("gender", gender)
							.put("avatar_large", avatar);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(user.toString());
			}
		});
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
