package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

class TitleTouchListener implements View.OnTouchListener {

	final LexiconFragment owner;

	TitleTouchListener(LexiconFragment fragment) {
		owner = fragment;
	}

	/**
	 * Returning true consumes every touch on the title bar, so it never reaches the list below.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
