/*
 * Receives the Weibo friends response: each entry in the "users" array becomes an ItemInfo with
 * the friend's name, and the Weibo id as its remark, appended to the adapter's contacts. The
 * server matching is then posted to the main looper. An empty response ends the flow, and a
 * request error is shown as a toast parsed from the exception message.
 */
package com.sollero.toozoo.adapter;

import android.os.Handler;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeiboFriendsListener implements RequestListener {
	final InviteFriendsAdapter adapter;
	WeiboFriendsListener(InviteFriendsAdapter adapter) { this.adapter = adapter; }
	@Override
	public void onWeiboException(WeiboException arg0) {
		ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
		ViewUtils.showToast(info.toString());

	}

	@Override
	public void onComplete(String response) {
		if (TextUtils.isEmpty(response)) {
			return;
		}

		try {
			JSONObject object = new JSONObject(response);
			JSONArray friends = object.getJSONArray("users");
			for (int i = 0; i < friends.length(); i++) {
				// The id is read with get and converted with String.valueOf, so a numeric JSON id
				// becomes its text form.
				String id = String.valueOf(friends.getJSONObject(i).get("id"));
				String name = friends.getJSONObject(i).getString("name");
				ItemInfo entry = new ItemInfo();
				entry.setName(name);
				entry.setRemark(id);
				adapter.contacts.add(entry);
			}
			// Sorting and refreshing run on the main looper; the matching request on a worker thread.
			new Handler(adapter.context.getMainLooper()).post(new ReloadContactsTask(this));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
