/*
 * Reloads the user shown on the chat settings screen whenever the attached dialog closes, so the
 * screen reflects anything changed while the dialog was open.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

class ChatSettingDismissListener implements DialogInterface.OnDismissListener {
	
	final ChatSettingActivity activity;
	
	ChatSettingDismissListener(ChatSettingActivity activity){
		this.activity=activity;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		activity.refreshUser();
	}

}
