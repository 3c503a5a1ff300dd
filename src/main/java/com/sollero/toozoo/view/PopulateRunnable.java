/*
 * Runnable that resets a VerticalViewPager's scroll state to 0 and then repopulates its pages.
 */
package com.sollero.toozoo.view;

class PopulateRunnable implements Runnable {
	final VerticalViewPager pager;
	PopulateRunnable(VerticalViewPager pager){
		this.pager=pager;
	}
	@Override
	public void run() {
		pager.setScrollState(0);
		pager.populate();
	}
}
