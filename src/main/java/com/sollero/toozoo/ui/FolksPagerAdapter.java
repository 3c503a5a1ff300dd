/*
 * Supplies the two pages of the folks picker: individuals at position 0 and tribes at 1. Each page
 * is switched into its select or pick mode before it is returned.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sollero.toozoo.fragment.NativesFragment;
import com.sollero.toozoo.fragment.TrackedFragment;
import com.sollero.toozoo.fragment.TribeFragment;

class FolksPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final FolksFriensTribeActivity activity;

	FolksPagerAdapter(final FolksFriensTribeActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(final int position) {
		// Typed as TrackedFragment so both page kinds share one return path; a position other than
		// 0 or 1 returns null.
		TrackedFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new NativesFragment();			// 个人
			((NativesFragment)fragment).setSelectMode(true);
			break;
		case 1:
			fragment = new TribeFragment();				// 圈子
			((TribeFragment)fragment).setPickMode(true);
			break;
		}
		return fragment;
	}

}
