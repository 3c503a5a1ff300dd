/*
 * Handles the Weibo user-profile response. A parsed user fills the activity's account, password,
 * avatar, nickname and gender, and submitLogin then runs. An unparsable response is shown raw as a
 * toast; an empty one is ignored.
 */
package com.sollero.toozoo.ui;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sollero.toozoo.util.ViewUtils;

class UnLoginWeiboListener implements RequestListener {

	final UnLoginActivity activity;

	UnLoginWeiboListener(UnLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWeiboException(WeiboException ex) {
		ErrorInfo info = ErrorInfo.parse(ex.getMessage());
		ViewUtils.showToast(info.toString());
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			User user = User.parse(response);
			if (user != null) {
				activity.account = user.id;
				// Account and password both take the Weibo user id, so the login form carries the
				// same value in each.
				activity.password = user.id;
				activity.avatarUrl = user.avatar_large;
				activity.nickname = user.screen_name;
				activity.gender = user.gender;
				activity.submitLogin();
			} else {
				ViewUtils.showToast(response);
			}
		}
	}

}
