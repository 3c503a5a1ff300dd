/*
 * On each timer run, sends empty message 104 to the details activity's handler, which does the
 * handling.
 */
package com.sollero.toozoo.ui;

import java.util.TimerTask;

class CampRefreshTask extends TimerTask {
	
	final GroupCampDetailsActivity activity;
	
	CampRefreshTask(final GroupCampDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.sendEmptyMessage(104);
	}
	
}
