/*
 * Turns a horizontal swipe on an entry into a navigateEntry call. The down point is stored on the
 * fragment so the later up event can measure the distance.
 */
package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 在词条上左右滑动换词条：向左滑到下一个，向右滑回上一个。横向移动不到 50 像素或比纵向少时不算滑动。
 */
class LexiconTouchListener implements View.OnTouchListener {
	private static final float MIN_DISTANCE = 50;

	final NewLexiconFragment fragment;

	LexiconTouchListener(NewLexiconFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fragment.touchDownX = event.getX();
			fragment.touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - fragment.touchDownX;
			float dy = event.getY() - fragment.touchDownY;
			// Example: down at (100, 200) and up at (30, 220) gives dx = -70 and dy = 20. A length
			// of 70 passes both tests, and the negative dx selects 3.
			if (Math.abs(dx) >= MIN_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
				fragment.navigateEntry(dx < 0 ? 3 : 1);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
