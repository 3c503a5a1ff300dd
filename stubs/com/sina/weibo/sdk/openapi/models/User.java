// Stand-in for the Sina Weibo SDK: a user profile read from its JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String id;
	public String screen_name;
	public String gender;
	public String avatar_large;

	/** null when the text is no JSON object. */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.id = o.optString("id");
			user.screen_name = o.optString("screen_name");
			user.gender = o.optString("gender");
			user.avatar_large = o.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
