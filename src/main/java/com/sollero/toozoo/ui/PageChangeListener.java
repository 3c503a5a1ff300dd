/*
 * Keeps the folks screen's tabs in step with swiping: whenever a page becomes selected, the
 * activity selects the tab with the same index. Scroll events are ignored.
 */
package com.sollero.toozoo.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final FolksFriensTribeActivity activity;
	
	PageChangeListener(final FolksFriensTribeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int value) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int index) {
		activity.selectTab(index);
	}

}
