/*
 * Forwards each page selection of the duck pager to DuckFragment.highlightPoint so the matching
 * dot lights up; scroll callbacks do nothing.
 */
package com.sollero.toozoo.expfragment;

import android.support.v4.view.ViewPager;

class DuckPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final DuckFragment fragment;
	
	DuckPageChangeListener(DuckFragment frgment){
		this.fragment = frgment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		fragment.highlightPoint(arg0);
	}
}
