/*
 * Click handler for the album screen's back button that finishes the activity.
 */
package com.sollero.toozoo.uploadphotos;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

	final SeletePhotoActivity activity;
	FinishClickListener(SeletePhotoActivity selectePhotoActivity){
		activity = selectePhotoActivity;
	}
	
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
