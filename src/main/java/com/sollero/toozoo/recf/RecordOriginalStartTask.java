/*
 * A timer task that fires after the hold delay and posts message 1, so the owner's handler starts
 * recording on its own thread.
 */
package com.sollero.toozoo.recf;

import android.os.Message;

import java.util.TimerTask;

/**
 * 延时录音
 */
class RecordOriginalStartTask extends TimerTask {
	final RecordOriginalFragment owner;
	
	RecordOriginalStartTask(RecordOriginalFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		owner.handler.sendMessage(msg);
	}

}
