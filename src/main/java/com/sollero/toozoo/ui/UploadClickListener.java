package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;

import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.view.LoadingDialog;

class UploadClickListener implements View.OnClickListener {
	
	final GroupCreateActivity activity;
	private final Dialog dialog;
	
	UploadClickListener(final GroupCreateActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		// loadingDialog must exist before loadBitmap, since the upload callback dismisses it on
		// failure. The chooser dialog closes without waiting.
		activity.loadingDialog = new LoadingDialog(activity);
		activity.loadingDialog.show();
		ImageLoader.getInstance().loadBitmap(activity.headerBitmap, new UploadCoverCallback(this));
		
		dialog.dismiss();
	}

}
