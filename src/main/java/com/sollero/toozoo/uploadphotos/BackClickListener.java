/*
 * Click handler that closes the image-choosing screen by finishing the activity it was built with.
 */
package com.sollero.toozoo.uploadphotos;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

	final ImageChooseActivity activity;

	BackClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
