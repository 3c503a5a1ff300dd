/*
 * Closes the recording screen's first-visit guide on a click. It hides the guide image and
 * dismisses the dialog that holds it.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * 录制页首次进入的指导：点一下关闭指导对话框。
 */
class GuideListener implements View.OnClickListener {
	final RecordingActivity activity;
	/**
	 * The image and dialog come from the caller; this listener only hides and dismisses them.
	 */
	private final ImageView guideImage;
	private final Dialog dialog;

	GuideListener(RecordingActivity activity, ImageView guideImage, Dialog dialog) {
		this.activity = activity;
		this.guideImage = guideImage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		guideImage.setVisibility(View.GONE);
		dialog.dismiss();
	}
}
