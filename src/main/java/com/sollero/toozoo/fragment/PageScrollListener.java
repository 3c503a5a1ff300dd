package com.sollero.toozoo.fragment;

import android.support.v4.view.ViewPager;

/**
 * 类别横幅翻到新的一页：选中那一页的类别，并从头加载这个类别的声音。
 */
class PageScrollListener implements ViewPager.OnPageChangeListener {
	final NewLexiconFragmentType fragment;

	PageScrollListener(NewLexiconFragmentType fragment) {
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
		fragment.selectCategory(position);
		fragment.loadVoices(10);
	}
}
