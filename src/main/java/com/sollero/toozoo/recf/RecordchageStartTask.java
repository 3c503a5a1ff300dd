/*
 * A timer task that fires after the 500 ms hold and posts message 1, so RecordchageFragment's
 * handler starts the recording.
 */
package com.sollero.toozoo.recf;

import android.os.Message;

import java.util.TimerTask;

class RecordchageStartTask extends TimerTask {
	final RecordchageFragment owner;
	
	RecordchageStartTask(RecordchageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		owner.handler.sendMessage(msg);
	}
}
