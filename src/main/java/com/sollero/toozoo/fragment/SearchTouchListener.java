package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

	final LexiconFragment owner;

	SearchTouchListener(LexiconFragment fragment) {
		owner = fragment;
	}

	/**
	 * Returning true consumes every touch on the search bar, so it never reaches the list below;
	 * its buttons still get their clicks.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
