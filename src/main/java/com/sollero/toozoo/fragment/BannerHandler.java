/*
 * Picks the banner pager by fragment type and sets it to the page number in msg.what. A pager that
 * is still null is skipped, which drops that message. Any fragment other than the first two types
 * is cast to NewDialectalFragmentV2.
 */
package com.sollero.toozoo.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * 横幅自动翻页：BannerAutoScrollTask 每隔 3 秒发来要显示的页号（msg.what），在主线程上翻到那一页。
 * ChannelFragment、NewDialectalFragment、NewDialectalFragmentV2 共用。
 */
class BannerHandler extends Handler {
	final BaseFragment fragment;

	BannerHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		ViewPager pager;
		if (fragment instanceof ChannelFragment) {
			pager = ((ChannelFragment) fragment).bannerPager;
		} else if (fragment instanceof NewDialectalFragment) {
			pager = ((NewDialectalFragment) fragment).bannerPager;
		} else {
			pager = ((NewDialectalFragmentV2) fragment).viewPager;
		}
		if (pager != null) {
			pager.setCurrentItem(msg.what);
		}
	}
}
