/*
 * Runs the banner auto-scroll loop for one of three fragment types and checks that type's auto
 * flag on each pass. While the flag is off, the loop polls every 200 ms until the fragment loses
 * its activity.
 */
package com.sollero.toozoo.fragment;

/**
 * 横幅自动翻页的线程：自动翻页开着时把当前页号交给 BannerHandler，再由页面推进页号并等 3 秒。
 * 页面离开界面（getActivity() 为 null）后结束。ChannelFragment、NewDialectalFragment、
 * NewDialectalFragmentV2 共用。
 */
class BannerAutoScrollTask implements Runnable {
	final BaseFragment fragment;

	BannerAutoScrollTask(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		while (fragment.getActivity() != null) {
			if (fragment instanceof ChannelFragment) {
				ChannelFragment f = (ChannelFragment) fragment;
				if (f.autoScroll) {
					f.handler.sendEmptyMessage(f.bannerIndex.get());
					f.switchBannerPage();
					// continue skips the 200 ms sleep, so pacing while scrolling comes entirely
					// from the fragment's own advance method.
					continue;
				}
			} else if (fragment instanceof NewDialectalFragment) {
				NewDialectalFragment f = (NewDialectalFragment) fragment;
				if (f.autoPlay) {
					f.handler.sendEmptyMessage(f.bannerIndex.get());
					f.advanceBanner();
					continue;
				}
			} else {
				NewDialectalFragmentV2 f = (NewDialectalFragmentV2) fragment;
				if (f.autoScroll) {
					f.handler.sendEmptyMessage(f.bannerIndex.get());
					f.advanceBanner();
					continue;
				}
			}
			// 手指按着横幅时稍等再看
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
	}
}
