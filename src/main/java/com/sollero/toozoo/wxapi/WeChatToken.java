/*
 * Mutable holder of the token, openid and expiry time passed between WxTokenStore and its callers;
 * the strings start empty, not null, and expiry starts at 0.
 */
package com.sollero.toozoo.wxapi;

/**
 * 微信授权凭证：access_token、openid 及过期时间（秒）
 */
public class WeChatToken {

	private String accessToken = "";
	private String openId = "";
	private long expireTime;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
