/*
 * Shows upload progress as a percentage in the row's primary text on the UI thread; a progress of
 * 75 becomes "75%".
 */
package com.sollero.toozoo.adapter;

class ImageSendProgressRunnable implements Runnable {
	
	final ImageSendCallback callback;
	private final ChatAdapter.ViewHolder holder;
	private final int progress;
	
	ImageSendProgressRunnable(final ImageSendCallback callback,
			final ChatAdapter.ViewHolder holder, final int progress) {
		this.callback = callback;
		this.holder = holder;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		this.holder.primaryText.setText(this.progress + "%");
	}
}
