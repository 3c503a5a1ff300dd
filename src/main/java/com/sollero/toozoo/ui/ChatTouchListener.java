/*
 * Hides the soft keyboard on any touch of the chat view. Returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package com.sollero.toozoo.ui;

import android.view.MotionEvent;
import android.view.View;

import com.sollero.toozoo.util.ViewUtils;

class ChatTouchListener implements View.OnTouchListener {

	final ChatActivity activity;

	ChatTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewUtils.hideKeyboard(activity);
		return false;
	}

}
