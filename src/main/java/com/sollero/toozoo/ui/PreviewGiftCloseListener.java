/*
 * Click handler that closes the gift preview by finishing its activity.
 */
package com.sollero.toozoo.ui;

import android.view.View;

class PreviewGiftCloseListener implements View.OnClickListener{
	final PreviewGiftActivity activity;
	
	PreviewGiftCloseListener(PreviewGiftActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
