/*
 * Updates the viewer's title with the current page number while the pager scrolls. Selection and
 * scroll state changes are ignored.
 */
package com.sollero.toozoo.ui;

import android.support.v4.view.ViewPager;

class ImagesPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final ImagesViewer viewer;

	ImagesPageChangeListener(ImagesViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is zero based, so the first of five urls shows 1/5.
		viewer.titleView.setText(new StringBuilder(String.valueOf(position + 1))
				.append("/").append(viewer.urls.size()).toString());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
