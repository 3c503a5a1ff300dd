/*
 * Supplies two PropsFragment pages: the first gets Type 2 and the second Type 1. Both also get the
 * showResult flag under the key Result.
 */
package com.sollero.toozoo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollero.toozoo.fragment.PropsFragment;

public class PropsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private boolean showResult = false;

	public PropsPagerAdapter(android.support.v4.app.FragmentManager fm, boolean showResult) {
		super(fm);
		this.showResult = showResult;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int index) {
		// A new fragment is built each time the pager asks for one; FragmentPagerAdapter asks only
		// for pages it has not already added.
		PropsFragment tabFragment = new PropsFragment();

		// 给他们所有传递一个type
		Bundle args = new Bundle();

		if (index == 0) {
			args.putInt("Type", 2);
		} else {
			args.putInt("Type", 1);
		}

		args.putBoolean("Result", showResult);
		tabFragment.setArguments(args);
		return tabFragment;
	}
}
