/*
 * Clears the upload indicators on the UI thread once an image is sent, removing both the progress
 * bar and the percentage text from the layout.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class ImageSendSuccessRunnable implements Runnable {
	
	final ImageSendCallback callback;
	private final ChatAdapter.ViewHolder holder;
	
	ImageSendSuccessRunnable(final ImageSendCallback callback,
			final ChatAdapter.ViewHolder holder) {
		this.callback = callback;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.primaryText.setVisibility(View.GONE);
	}
}
