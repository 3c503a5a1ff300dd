/*
 * Keeps a Weibo OAuth token in private preferences. save writes uid, token and absolute expiry
 * time. load turns that expiry back into seconds remaining and passes the fields to the SDK's
 * parseAccessToken, sending an empty Bundle if no token was saved.
 */
package com.sollero.toozoo.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权凭证的本地存储（SharedPreferences）
 */
public class WeiboTokenStore {

	private static final String PREFS_NAME = "weibo_token";

	/** 保存授权凭证，过期时间按毫秒存储 */
	public static void save(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		editor.commit();
	}

	/** 读取授权凭证；没有保存过时返回一个无效的凭证 */
	public static Oauth2AccessToken load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		if (prefs.contains("access_token")) {
			values.putString("uid", prefs.getString("uid", ""));
			values.putString("access_token", prefs.getString("access_token", ""));
			// 剩余有效期（秒）
			long expiresIn = (prefs.getLong("expires_time", 0) - System.currentTimeMillis()) / 1000;
			values.putString("expires_in", String.valueOf(expiresIn));
		}
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
