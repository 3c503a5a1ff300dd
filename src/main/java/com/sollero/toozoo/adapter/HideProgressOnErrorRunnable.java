/*
 * Runs on the UI thread after a failed send and only hides the row's progress bar; INVISIBLE keeps
 * its space in the layout, and the list is not refreshed.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

class HideProgressOnErrorRunnable implements Runnable {
	
	final SendStatusCallback callback;
	private final ChatAdapter.ViewHolder holder;
	
	HideProgressOnErrorRunnable(final SendStatusCallback callback,
			final ChatAdapter.ViewHolder holder) {
		this.callback = callback;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		this.holder.progressBar.setVisibility(View.INVISIBLE);
	}
}
