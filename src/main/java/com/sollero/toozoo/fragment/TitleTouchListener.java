package com.sollero.toozoo.fragment;

/**
 * Consumes every touch on the title bar, as SearchTouchListener does on the search bar.
 */
class TitleTouchListener extends SearchTouchListener {

	TitleTouchListener(LexiconFragment fragment) {
		super(fragment);
	}
}
