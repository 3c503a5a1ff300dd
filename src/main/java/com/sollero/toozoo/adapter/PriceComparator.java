/*
 * Orders bubble items by ascending price. Prices 5 and 8 compare as -1, so 5 sorts first, and
 * equal prices compare as 0.
 */
package com.sollero.toozoo.adapter;

import com.sollero.proto.AppItem;

import java.util.Comparator;

class PriceComparator implements Comparator {
	final BubbleAdapter adapter;

	PriceComparator(BubbleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object a, Object b) {
		return comparePrice((AppItem.Item) a, (AppItem.Item) b);
	}

	public int comparePrice(AppItem.Item item1, AppItem.Item item2) {
		return item1.getPrice() == item2.getPrice() ? 0
				: item1.getPrice() > item2.getPrice() ? 1 : -1;
	}
}
