// Stand-in for the Sina Weibo SDK: the statuses open API. A status is posted for the Weibo user
// signed in on this device (SsoHandler.deviceUser) and kept in posted; the listener hears the new
// status on the main thread. With nobody signed in it hears an exception saying Weibo is not
// available.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {

	/** The statuses posted, oldest first: each with its id, text, pic and user. */
	public static final List<JSONObject> posted = new CopyOnWriteArrayList<JSONObject>();

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Posts a status with a picture taken from imageUrl. */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			final RequestListener listener) {
		String name = SsoHandler.deviceUser;
		if (name == null) {
			UsersAPI.unavailable(listener);
			return;
		}
		final JSONObject post = new JSONObject();
		try {
			post.put("id", posted.size() + 1).put("text", status).put("original_pic", imageUrl)
					.put("user", new JSONObject().put("id", SsoHandler.uidOf(name)).put("screen_name", name));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		posted.add(post);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(post.toString());
			}
		});
	}
}
