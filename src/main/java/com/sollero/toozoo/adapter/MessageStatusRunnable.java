/*
 * Brings a row in line with its message's current status on the UI thread, then refreshes the
 * whole list.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

class MessageStatusRunnable implements Runnable {
	
	final ChatAdapter adapter;
	
	private final ChatAdapter.ViewHolder holder;
	private final EMMessage message;
	
	MessageStatusRunnable(final ChatAdapter adapter,
			final EMMessage message, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		// Video rows lose the percentage text whatever their status; only SUCCESS hides the bar
		// and icon, so other statuses keep them as they were.
		if (this.message.getType() == EMMessage.Type.VIDEO) {
			this.holder.primaryText.setVisibility(View.GONE);
		}
		if (this.message.status == EMMessage.Status.SUCCESS) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.statusIcon.setVisibility(View.GONE);
		}
		this.adapter.notifyDataSetChanged();
	}
}
