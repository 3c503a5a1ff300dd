/*
 * Orders items by price from lowest to highest, e.g. prices 10 and 20 put 10 first, and equal
 * prices compare as 0.
 */
package com.sollero.toozoo.fragment;

import com.sollero.proto.AppItem;

import java.util.Comparator;

class PriceComparator implements Comparator {

    final PropsFragment owner;

    PriceComparator(PropsFragment propsfragment) {
        super();
        owner = propsfragment;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((AppItem.Item) obj, (AppItem.Item) obj1);
    }

    public int compareItems(AppItem.Item item, AppItem.Item item1) {
        if (item.getPrice() == item1.getPrice()) {
            return 0;
        } else {
            // Prices are compared rather than subtracted, so a large gap between two prices cannot
            // flip the sign through overflow.
            return item.getPrice() <= item1.getPrice() ? -1 : 1;
        }
    }
}
