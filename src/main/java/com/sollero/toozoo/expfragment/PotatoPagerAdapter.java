/*
 * Serves two pages of the potato grid, each a new PotatoGridFragment bound to the owning
 * PotatoFragment, with its page number stored under "index" for the grid to read.
 */
package com.sollero.toozoo.expfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PotatoPagerAdapter extends FragmentPagerAdapter{

	final PotatoFragment fragment;

	PotatoPagerAdapter(PotatoFragment fragment, FragmentManager gifFragment) {
		super(gifFragment);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
        Fragment newFragment = fragment.new PotatoGridFragment(); 
        final Bundle args = new Bundle(); 
        args.putInt("index", position); 
        newFragment.setArguments(args); 
		return newFragment;
	}
}
