/*
 * Marks a failed image send on the UI thread: the progress bar and percentage text are removed
 * from the layout and the row's status icon is shown.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class ImageSendErrorRunnable implements Runnable {
	
	final ImageSendCallback callback;
	private final ChatAdapter.ViewHolder holder;
	
	ImageSendErrorRunnable(final ImageSendCallback callback,
			final ChatAdapter.ViewHolder holder) {
		this.callback = callback;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.progressBar.setVisibility(View.GONE);
		this.holder.primaryText.setVisibility(View.GONE);
		this.holder.statusIcon.setVisibility(View.VISIBLE);
	}
}
