/*
 * Orders VerticalViewPager items by ascending position, using the difference of the two positions.
 */
package com.sollero.toozoo.view;

import java.util.Comparator;

class PositionComparator implements Comparator<VerticalViewPager.ItemInfo> {
	@Override
	public int compare(VerticalViewPager.ItemInfo lhs, VerticalViewPager.ItemInfo rhs) {
		return lhs.position - rhs.position;
	}
}
