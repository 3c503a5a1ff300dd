/*
 * Supplies the two recording pages to RecordFragment's pager: position 0 gets the voice-changing
 * fragment and any other position gets the original one.
 */
package com.sollero.toozoo.recf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RecordPagerAdapter extends FragmentPagerAdapter {
	final RecordFragment parent;
	
	RecordPagerAdapter(RecordFragment parent, FragmentManager fm) {
		super(fm);
		
		this.parent = parent;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the parent's existing instances rather than new ones, so both must be built
		// before the adapter is set.
		return position == 0 ? parent.changeFragment : parent.originalFragment;
	}

}
