/*
 * Builds the two pages of the message screen's pager. Each call to getItem creates a new fragment
 * instance.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

class MsgPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final MsgFragment owner;

	MsgPagerAdapter(MsgFragment msgFragment, android.support.v4.app.FragmentManager fm) {
		super(fm);
		owner = msgFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * Page 0 lists the conversations, page 1 the friends, matching the tabs of MsgFragment.
	 */
	@Override
	public Fragment getItem(int i) {
		// Stays null for any index above 1. getCount limits the pager to indices 0 and 1.
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = new MyMsgFragment();
			break;
		case 1:
			fragment = new MyFreindsFragment();
			break;
		}
		return fragment;
	}
}
