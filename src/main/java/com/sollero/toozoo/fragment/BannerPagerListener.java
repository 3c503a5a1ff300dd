/*
 * Only onPageSelected does any work, and it writes bannerIndex before updating the dots. Any
 * fragment that is not a NewDialectalFragment is cast to NewDialectalFragmentV2, so attaching this
 * listener to a ChannelFragment would throw.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.view.ViewPager;

/**
 * 横幅翻页后让自动翻页从这一页接着走，并点亮对应的小圆点（NewDialectalFragment、NewDialectalFragmentV2）。
 */
class BannerPagerListener implements ViewPager.OnPageChangeListener {
	final BaseFragment fragment;

	BannerPagerListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (fragment instanceof NewDialectalFragment) {
			((NewDialectalFragment) fragment).bannerIndex.getAndSet(position);
			((NewDialectalFragment) fragment).onPointChanged(position);
		} else {
			((NewDialectalFragmentV2) fragment).bannerIndex.getAndSet(position);
			((NewDialectalFragmentV2) fragment).selectPoint(position);
		}
	}
}
