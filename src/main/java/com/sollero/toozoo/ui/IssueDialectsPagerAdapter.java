/*
 * Gives the dialect-posting screen's emoji pager exactly one page: a DefaultFragment bound to the
 * activity's input box, so a chosen face is written into it.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

/**
 * 发布方言页的表情页，选中的表情写入输入框。
 */
class IssueDialectsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final IssueDialectsActivity activity;

	IssueDialectsPagerAdapter(IssueDialectsActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so
		// this normally runs once.
		DefaultFragment frag = new DefaultFragment();
		frag.setInputField(activity.inputEdit);
		return frag;
	}
}
