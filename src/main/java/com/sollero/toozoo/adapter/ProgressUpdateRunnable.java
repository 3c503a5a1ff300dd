/*
 * Shows a message's transfer progress on each timer tick and stops the timer when the message
 * reaches SUCCESS or FAIL.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

import java.util.Timer;

class ProgressUpdateRunnable implements Runnable {
	
	final ProgressPollTask task;
	
	private final ChatAdapter.ViewHolder holder;
	private final EMMessage message;
	private final Timer timer;
	
	ProgressUpdateRunnable(final ProgressPollTask task, final ChatAdapter.ViewHolder holder,
			final EMMessage message, final Timer timer) {
		this.task = task;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		// Progress is shown on every tick, then hidden again below when the status is final; any
		// other status leaves the timer polling.
		this.holder.progressBar.setVisibility(View.VISIBLE);
		this.holder.primaryText.setVisibility(View.VISIBLE);
		this.holder.primaryText.setText(this.message.progress + "%");
		if (this.message.status == EMMessage.Status.SUCCESS) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.primaryText.setVisibility(View.GONE);
			this.timer.cancel();
		} else if (this.message.status == EMMessage.Status.FAIL) {
			this.holder.progressBar.setVisibility(View.GONE);
			this.holder.primaryText.setVisibility(View.GONE);
			// Failure also shows the status icon, and cancelling the timer stops all later ticks.
			this.holder.statusIcon.setVisibility(View.VISIBLE);
			this.timer.cancel();
		}
	}
}
