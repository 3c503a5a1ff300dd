/*
 * Click handler that closes the full-size image preview by finishing its activity.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class CloseImageClickListener implements View.OnClickListener{
	final PreviewBigImageActivity activity;
	
	CloseImageClickListener(PreviewBigImageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
