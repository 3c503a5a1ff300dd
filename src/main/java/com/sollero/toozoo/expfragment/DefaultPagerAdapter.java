/*
 * Serves three pages of the default face grid, each a new DefaultGridFragment bound to the owning
 * DefaultFragment, with its page number stored under "index" so the grid can choose its faces.
 */
package com.sollero.toozoo.expfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DefaultPagerAdapter extends FragmentPagerAdapter{

	final DefaultFragment fragment;

	DefaultPagerAdapter(DefaultFragment fragment, FragmentManager defaultFragment) {
		super(defaultFragment);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
        Fragment newFragment = fragment.new DefaultGridFragment(); 
        final Bundle args = new Bundle(); 
        args.putInt("index", position); 
        newFragment.setArguments(args); 
		return newFragment;
	}
}
