/*
 * Redraws the chosen-city list on any message. The message's what and contents are ignored, so any
 * sender simply triggers a refresh.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 已选城市页的 Handler（交给城市列表）：收到消息时刷新列表。
 */
class ActivityHandler extends Handler {
	final LocationCitysActivity activity;

	ActivityHandler(LocationCitysActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.cityAdapter.notifyDataSetChanged();
	}
}
