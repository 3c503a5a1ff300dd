/*
 * Click handler that closes the other user's profile screen by finishing the activity it was built
 * with.
 */
package com.sollero.toozoo.ui;

import android.view.View;

/**
 * 返回：关闭他人信息页。
 */
class OthersInfoBackListener implements View.OnClickListener {
	final OthersInfoActivity activity;

	OthersInfoBackListener(OthersInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
