/*
 * On each tick, this timer task posts a ProgressUpdateRunnable to the UI thread rather than
 * touching views from the timer thread. It hands over its own timer so that the runnable can
 * cancel polling once the message finishes.
 */
package com.sollero.toozoo.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

class ProgressPollTask extends TimerTask {
	
	final ChatAdapter adapter;
	
	private final ChatAdapter.ViewHolder holder;
	private final EMMessage message;
	private final Timer timer;
	
	ProgressPollTask(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder,
			final EMMessage message, final Timer timer) {
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		this.adapter.activity.runOnUiThread(new ProgressUpdateRunnable(this,
				this.holder, this.message, this.timer));
	}
}
