/*
 * Supplies the camp details pager with one page: a DefaultFragment that uses the activity's
 * editText as its input field, newly created on each getItem call.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sollero.toozoo.expfragment.DefaultFragment;

class CampPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final GroupCampDetailsActivity activity;
	
	CampPagerAdapter(final GroupCampDetailsActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		DefaultFragment def = new DefaultFragment();
		def.setInputField(activity.editText);
		return def;
	}

}
