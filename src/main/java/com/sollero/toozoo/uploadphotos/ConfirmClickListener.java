/*
 * Click handler for the confirm button that broadcasts the current selection and closes the screen
 * through sendResultAndFinish.
 */
package com.sollero.toozoo.uploadphotos;

import android.view.View;

class ConfirmClickListener implements android.view.View.OnClickListener {

	final ImageChooseActivity activity;

	ConfirmClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.sendResultAndFinish();
	}

}
