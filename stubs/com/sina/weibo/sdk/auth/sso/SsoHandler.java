// Stand-in for the Sina Weibo SDK: sign-in with Weibo. The identity is the Weibo user signed in on
// this device (deviceUser, a screen name, with that user's profile: deviceGender and deviceAvatar,
// set by whoever plays the device's user); with none, an authorization answers the listener, on the
// main thread, with an exception saying so. A signed-in user is authorized with a uid derived from
// the name and a fresh token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.security.SecureRandom;

public class SsoHandler {

	/** The screen name of the Weibo user signed in on this device, or null. */
	public static String deviceUser;
	/** That user's gender ("m", "f", "n" not given) and picture address ("" none). */
	public static String deviceGender = "n";
	public static String deviceAvatar = "";

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final String name = deviceUser;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (name == null) {
					listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", String.valueOf(uidOf(name)));
				values.putString("access_token", Long.toHexString(new SecureRandom().nextLong()));
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}

	/** The uid of a Weibo user: the same name always has the same uid. */
	public static long uidOf(String name) {
		return 1000000000L + (name.hashCode() & 0x7fffffffL);
	}

	/** No sign-in activity is ever started, so no result belongs to this handler. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
