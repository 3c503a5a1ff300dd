/*
 * Gives the comment detail screen's emoji pager exactly one page: a DefaultFragment bound to the
 * activity's input box, so a picked face is written into the comment being typed.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

/**
 * 评论详情的表情页，选中的表情写入评论输入框。
 */
class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final CommentDetailActivity activity;

	DetailPagerAdapter(CommentDetailActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for the position yet, so
		// normally this runs once.
		DefaultFragment frag = new DefaultFragment();
		frag.setInputField(activity.inputEdit);
		return frag;
	}
}
