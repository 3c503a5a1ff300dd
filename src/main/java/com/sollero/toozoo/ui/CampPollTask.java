/*
 * On each timer run, sends empty message 105 to the details activity's handler, which acts on it.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class CampPollTask extends TimerTask {
	
	final GroupCampDetailsActivity activity;
	
	CampPollTask(final GroupCampDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(105);
	}

}
