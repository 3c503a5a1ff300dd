/*
 * Runs on the UI thread after a successful send. It hides the row's progress bar while keeping its
 * layout space, then refreshes the whole list through the callback's adapter.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class HideProgressOnSuccessRunnable implements Runnable {
	
	final SendStatusCallback callback;
	private final ChatAdapter.ViewHolder holder;
	
	HideProgressOnSuccessRunnable(final SendStatusCallback callback,
			final ChatAdapter.ViewHolder holder) {
		this.callback = callback;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.progressBar.setVisibility(View.INVISIBLE);
		this.callback.adapter.notifyDataSetChanged();
	}
}
