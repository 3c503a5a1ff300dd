// Stand-in for Umeng push: a push message (the app uses it under its obfuscated name). h is the
// notification text, t the notification builder id, u the extra key/value pairs.
package com.umeng.message.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

	public String h;
	public int t;
	public Map<String, String> u = new HashMap<String, String>();

	/** The message as JSON. */
	public JSONObject a() {
		JSONObject json = new JSONObject();
		try {
			json.put("text", h);
			json.put("builder_id", t);
			if (u != null) {
				json.put("extra", new JSONObject(u));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
