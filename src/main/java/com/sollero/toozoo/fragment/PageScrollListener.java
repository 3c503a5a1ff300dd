/*
 * Runs the parent's category selection first, so the new category is already set when the voices
 * load.
 */
package com.sollero.toozoo.fragment;

/**
 * 类别横幅翻到新的一页：选中那一页的类别，并从头加载这个类别的声音。
 */
class PageScrollListener extends PageChangeListener {

	PageScrollListener(NewLexiconFragmentType fragment) {
		super(fragment);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		fragment.loadVoices(10);
	}
}
