// Stand-in for the Sina Weibo SDK: the friendships open API. It knows whom each Weibo user follows
// (follows, by screen name, set by whoever plays the Weibo users) and answers a user's friends a page
// at a time, on the main thread; a user it does not know gets an exception saying Weibo is not
// available.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendshipsAPI {

	/** Per Weibo user (screen name): the screen names of the users that user follows. */
	public static final Map<String, List<String>> follows = new ConcurrentHashMap<String, List<String>>();

	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	/** Asks for count friends of user uid from cursor on. */
	public void friends(long uid, final int count, final int cursor, boolean trimStatus, final RequestListener listener) {
		List<String> found = null;
		for (Map.Entry<String, List<String>> e : follows.entrySet()) {
			if (SsoHandler.uidOf(e.getKey()) == uid) {
				found = e.getValue();
			}
		}
		final List<String> names = found;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (names == null) {
					listener.onWeiboException(new WeiboException("Weibo open API is not available"));
					return;
				}
				JSONObject page = new JSONObject();
				try {
					JSONArray users = new JSONArray();
					int end = Math.min(names.size(), cursor + count);
					for (int i = cursor; i < end; i++) {
						users.put(new JSONObject().put("id", SsoHandler.uidOf(names.get(i))).put("name", names.get(i))
								.put("screen_name", names.get(i)));
					}
					page.put("users", users).put("next_cursor", end < names.size() ? end : 0)
							.put("total_number", names.size());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(page.toString());
			}
		});
	}
}
