/*
 * Closes the user details screen on any click of the view it is attached to; the clicked view is
 * not checked.
 */
package com.sollero.toozoo.ui;

import android.view.View;

/**
 * 返回：关闭详细信息页。
 */
class BackClickListener implements View.OnClickListener {
	final UserDetailsInfoActivity activity;

	BackClickListener(UserDetailsInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
