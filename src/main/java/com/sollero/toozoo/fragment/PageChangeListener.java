/*
 * Forwards only page selections to the type fragment, using the page index as the category. All
 * scroll callbacks are ignored.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.view.ViewPager;

/**
 * 类别横幅翻页时选中对应的类别（只改类别和小圆点，不发请求）。
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final NewLexiconFragmentType fragment;

	PageChangeListener(NewLexiconFragmentType fragment) {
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
		// Selecting a category here sends no request, so browsing pages is cheap.
		fragment.selectCategory(position);
	}
}
