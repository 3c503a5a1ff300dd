/*
 * Writes the download percentage into the row's primary text on the UI thread; a progress of 37
 * shows as "37%".
 */
package com.sollero.toozoo.adapter;

class ImageDownloadProgressRunnable implements Runnable {
	
	final ImageDownloadCallback callback;
	private final ChatAdapter.ViewHolder holder;
	private final int progress;
	
	ImageDownloadProgressRunnable(final ImageDownloadCallback callback,
			final ChatAdapter.ViewHolder holder, final int progress) {
		this.callback = callback;
		this.holder = holder;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		this.holder.primaryText.setText(progress + "%");
	}
}
