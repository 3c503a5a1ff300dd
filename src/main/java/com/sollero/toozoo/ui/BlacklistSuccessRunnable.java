/*
 * After a successful blacklist call, shows a confirmation toast, dismisses the page's popup and
 * closes the profile page.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;

class BlacklistSuccessRunnable implements Runnable{
	final BlacklistTask parent;
	
	BlacklistSuccessRunnable(BlacklistTask parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewUtils.showToast("成功加入黑名单");
		// banUser is called only when the session user id is exactly 10000.
		if(UserSession.userId == 10000){
			parent.activity.banUser();
		}
		parent.activity.popupWindow.dismiss();
		parent.activity.finish();
	}
	
}
