/*
 * Makes a ViewPager that never intercepts touch events from its children. Scrolling goes through
 * only while scrollEnabled is true, and it starts as true.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChannelPager extends ViewPager {

	private boolean scrollEnabled = true;

	public ChannelPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The base call still runs so the pager's own drag tracking sees the event, but its answer
		// is discarded.
		super.onInterceptTouchEvent(ev);
		return false;

	}

	public void scrollTo(int x, int y) {
		if (scrollEnabled)
			super.scrollTo(x, y);
	}
}
