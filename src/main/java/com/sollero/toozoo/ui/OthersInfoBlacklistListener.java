/*
 * Each click builds a new blacklist dialog with its own style and layout for the profile's current
 * user, read from the activity at click time, and shows it.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.toozoo.R;
import com.sollero.toozoo.view.PullinBlacklistDialog;

/**
 * 拉黑按钮：打开拉黑对话框。
 */
class OthersInfoBlacklistListener implements View.OnClickListener {
	final OthersInfoActivity activity;

	OthersInfoBlacklistListener(OthersInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new PullinBlacklistDialog(activity, R.style.PullinBlakListDialog,
				R.layout.pullinblaklistdialog, activity.user).show();
	}
}
