/*
 * Backs a one-page pager; each request for a page gets a new DefaultFragment wired to the
 * activity's comment input field, whatever position is asked for.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

class CommentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final CommentActivity commentActivity;

	CommentPagerAdapter(CommentActivity commentActivity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.commentActivity = commentActivity;
	}

	@Override
	public int getCount() {
		return 1;

	}

	@Override
	public Fragment getItem(int position) {
		DefaultFragment defaultFragment = new DefaultFragment();
		defaultFragment.setInputField(commentActivity.inputEditText);
		return defaultFragment;
	}
}
