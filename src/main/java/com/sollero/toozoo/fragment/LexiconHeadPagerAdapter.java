/*
 * Supplies the two fixed banner pages for the category pager. Each page gets its own
 * CategoryPickHandler, and every handler is bound to the same type fragment.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

/**
 * NewLexiconFragmentType 的类别横幅两页：NewLexiconHeadpage1（类别 1 到 3）和 NewLexiconHeadpage2（4 到 6），
 * 两页点选的类别都交给 CategoryPickHandler。
 */
class LexiconHeadPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final NewLexiconFragmentType fragment;

	LexiconHeadPagerAdapter(NewLexiconFragmentType fragment, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 yields the second page. Since getCount returns 2, only
		// positions 0 and 1 are requested.
		if (position == 0) {
			NewLexiconHeadpage1 page = new NewLexiconHeadpage1();
			page.handler = new CategoryPickHandler(fragment);
			return page;
		}
		NewLexiconHeadpage2 page = new NewLexiconHeadpage2();
		page.handler = new CategoryPickHandler(fragment);
		return page;
	}
}
