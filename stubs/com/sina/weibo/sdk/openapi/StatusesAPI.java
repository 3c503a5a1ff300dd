// Stand-in for the Sina Weibo SDK: the statuses open API. Weibo is not available here, so a post
// answers the listener, on the main thread, with an exception saying so.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Posts a status with a picture taken from imageUrl. */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		UsersAPI.unavailable(listener);
	}
}
