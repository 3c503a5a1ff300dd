/*
 * Dialog choice that tags the given intent with background "current", broadcasts it, dismisses the
 * dialog and finishes the settings screen. ChatBackgroundApplyTask then saves the image only under
 * the chat partner's id.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ChatBackgroundCurrentClickListener implements View.OnClickListener {

	final ChatSettingActivity activity;
	private final Intent intent;
	private final Dialog dialog;

	ChatBackgroundCurrentClickListener(ChatSettingActivity activity,
			Intent intent, Dialog dialog) {
		this.activity = activity;
		this.intent = intent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		intent.putExtra("background", "current");
		activity.sendBroadcast(intent);
		dialog.dismiss();
		activity.finish();
	}

}
