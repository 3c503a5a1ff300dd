/*
 * Finishes a download on the UI thread. For image messages it removes the progress bar and
 * percentage text from the layout. For every message type it refreshes the list so the row is
 * bound again.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

class ImageDownloadSuccessRunnable implements Runnable {
	
	final ImageDownloadCallback callback;
	private final ChatAdapter.ViewHolder holder;
	
	private final EMMessage message;
	
	ImageDownloadSuccessRunnable(final ImageDownloadCallback callback,
			final EMMessage message, final ChatAdapter.ViewHolder holder) {
		this.callback = callback;
		this.message = message;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		if (this.message.getType() == EMMessage.Type.IMAGE) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.primaryText.setVisibility(View.GONE);
		}
		this.callback.adapter.notifyDataSetChanged();
	}
}
