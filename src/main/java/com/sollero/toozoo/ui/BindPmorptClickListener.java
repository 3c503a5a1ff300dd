/*
 * Starts a binding flow on click, chosen by the activity's bindType. For Weibo (101) it reuses a
 * still-valid access token or runs SSO authorization first. For phone (100) it opens a
 * BindPhoneDialog wired to the activity's handler. Any other bindType does nothing.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.toozoo.view.BindPhoneDialog;

class BindPmorptClickListener implements View.OnClickListener {

	final BindPmorptActivity activity;

	BindPmorptClickListener(BindPmorptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// 101: bind a Sina Weibo account
		if (activity.bindType == 101) {
			// An invalid session goes through authorization, and BindWeiboAuthListener then
			// performs the bind itself once a token arrives.
			if (!activity.accessToken.isSessionValid()) {
				activity.ssoHandler.authorize(new BindWeiboAuthListener(this));
			} else {
				String uid = activity.accessToken.getUid();
				activity.bindAccount(uid, "weibo");
			}
		// 100: bind a mobile phone
		} else if (activity.bindType == 100) {
			BindPhoneDialog dialog = new BindPhoneDialog(activity,
					activity.handler);
			dialog.show();
		}
	}

}
