/*
 * Maps each touch action to the fragment's auto flag: DOWN and MOVE clear it, and every other
 * action, including UP and CANCEL, sets it again. A cancelled gesture therefore also resumes
 * scrolling.
 */
package com.sollero.toozoo.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手指按在横幅上时暂停自动翻页，抬起后继续。不消费触摸，横幅照常滑动。
 */
class BannerTouchListener implements View.OnTouchListener {
	final BaseFragment fragment;

	BannerTouchListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean auto;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			auto = false;
			break;
		default:
			auto = true;
			break;
		}
		if (fragment instanceof ChannelFragment) {
			((ChannelFragment) fragment).autoScroll = auto;
		} else if (fragment instanceof NewDialectalFragment) {
			((NewDialectalFragment) fragment).autoPlay = auto;
		} else {
			((NewDialectalFragmentV2) fragment).autoScroll = auto;
		}
		return false;
	}
}
