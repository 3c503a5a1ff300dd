/*
 * Saves and loads the three WeChatToken fields under fixed keys in a private preferences file;
 * load always builds a new token, filling missing strings with empty text, so it never returns
 * null.
 */
package com.sollero.toozoo.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微信授权凭证的本地存储（SharedPreferences）
 */
public class WxTokenStore {

	private static final String PREFS_NAME = "wechat_token";

	public static void save(Context context, WeChatToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("access_token", token.getAccessToken());
		editor.putString("openid", token.getOpenId());
		editor.putLong("expire_time", token.getExpireTime());
		editor.commit();
	}

	/** 读取授权凭证；没有保存过时过期时间为 0 */
	public static WeChatToken load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		WeChatToken token = new WeChatToken();
		token.setAccessToken(prefs.getString("access_token", ""));
		token.setOpenId(prefs.getString("openid", ""));
		// Expiry is returned as stored, without comparing it to the clock; the caller decides what
		// 0 or a past time means.
		token.setExpireTime(prefs.getLong("expire_time", 0));
		return token;
	}
}
