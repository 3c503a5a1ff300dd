/*
 * Serves two pages of the duck grid, each a new DuckGridFragment bound to the owning DuckFragment,
 * with its page number stored under "index".
 */
package com.sollero.toozoo.expfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DuckPagerAdapter extends FragmentPagerAdapter{

	final DuckFragment fragment;

	DuckPagerAdapter(DuckFragment fragment, FragmentManager gifFragment) {
		super(gifFragment);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
        Fragment newFragment = fragment.new DuckGridFragment(); 
        final Bundle args = new Bundle(); 
        args.putInt("index", position); 
        newFragment.setArguments(args); 
		return newFragment;
	}
}
