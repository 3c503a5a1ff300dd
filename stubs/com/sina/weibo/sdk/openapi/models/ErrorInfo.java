// Stand-in for the Sina Weibo SDK: an error message. A JSON error ("error_code", "error") is read
// field by field; any other text is kept as it is.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	private String code = "";
	private String error;

	public static ErrorInfo parse(String text) {
		ErrorInfo info = new ErrorInfo();
		info.error = text;
		if (text != null) {
			try {
				JSONObject json = new JSONObject(text);
				info.code = json.optString("error_code");
				info.error = json.optString("error", text);
			} catch (JSONException e) {
				// not JSON: the text is the message
			}
		}
		return info;
	}

	@Override
	public String toString() {
		return code.length() == 0 ? String.valueOf(error) : "error_code: " + code + ", error: " + error;
	}
}
