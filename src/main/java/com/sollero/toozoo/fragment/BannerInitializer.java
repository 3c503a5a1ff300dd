/*
 * Holds a reference to its ChannelFragment, but onTap never reads it.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.view.ChildViewPager;

/**
 * 频道横幅的点按：ChildViewPager 把点按交给这里。横幅只是三张图片，没有要打开的页面，点按不做别的事。
 */
class BannerInitializer implements ChildViewPager.TapListener {
	final ChannelFragment fragment;

	BannerInitializer(ChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTap() {
	}
}
