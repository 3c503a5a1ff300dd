/*
 * Posts the login form off the UI thread. On status "ok" it copies the reply's user id, expiry,
 * token and password into UserSession, then continues with LoginFlow.login2 using the profile
 * fields gathered earlier. Any other status, or a malformed reply, goes to the activity's handler
 * as message 5 carrying the text to show.
 */
package com.sollero.toozoo.ui;

import android.os.Message;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.sollero.toozoo.net.LoginFlow;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;

class UnLoginLoginTask implements Runnable {

	final UnLoginActivity activity;
	private final Map params;

	UnLoginLoginTask(UnLoginActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		JSONObject jObject = AppUtils.postFormData(
				params, "https://www.app.example/html/main.php?q=login");
		try {
			// getString throws JSONException when the key is missing, and the catch below turns
			// that into the network-error message.
			String status = jObject.getString("status");
			if (status.equals("ok")) {
				JSONObject jreply = jObject.getJSONObject("reply");
				// The regist value is kept in pendingType and handed on to LoginFlow.
				activity.pendingType = jreply.getInt("regist");
				UserSession.userId = jreply.getInt("userid");
				UserSession.expire = jreply.getInt("expire");
				UserSession.token = jreply.getString("token");
				UserSession.password = jreply.getString("passwd");
				new LoginFlow(activity, activity.avatarUrl, activity.nickname, activity.gender, activity.pendingType, activity.loadingDialog)
						.login2();
			} else {
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = status;
				activity.handler.sendMessage(msg);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = "网络错误";
			activity.handler.sendMessage(msg);
		}
	}

}
