/*
 * Confirm handler on the album screen that broadcasts the shared AppEnvironment.loadedAssets
 * selection under the "ImageChooseActivity" action and finishes the activity. The activity's own
 * receiver also catches that broadcast.
 */
package com.sollero.toozoo.uploadphotos;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.Serializable;

class SendSelectedClickListener implements android.view.View.OnClickListener {

	final SeletePhotoActivity activity;
	SendSelectedClickListener(SeletePhotoActivity seletePhotoActivity) {
		activity = seletePhotoActivity;
	}


	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Uses the same action and extra key that ImageChooseActivity sends, so receivers handle
		// both alike.
		intent.setAction("ImageChooseActivity");
		intent.putExtra("selectedImgs",
				(Serializable) AppEnvironment.loadedAssets);
		activity.sendBroadcast(intent);
		activity.finish();
	}

}
