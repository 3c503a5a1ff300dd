/*
 * Orders contacts so that those with a nonzero server id come before those with id 0, and treats
 * every other pair as equal.
 */
package com.sollero.toozoo.adapter;

import com.sollero.toozoo.entity.ItemInfo;

import java.util.Comparator;

class ContactComparator implements Comparator {
	final InviteFriendsAdapter adapter;
	ContactComparator(InviteFriendsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareUsers((ItemInfo)lhs, (ItemInfo)rhs);
	}
	/**
	 * Example: ids [0, 5, 0, 7] passed through Collections.sort become [5, 7, 0, 0], and the
	 * stable sort keeps the original relative order inside each group.
	 */
	public int compareUsers(ItemInfo lhs, ItemInfo rhs) {
        int ret = 0;
        if (lhs.getId()== 0) {
            if (rhs.getId() != 0) {
                ret = 1;
            }
        } else {
        	
            if (rhs.getId() == 0) {
                ret = -1;
            }
        }
        return ret;
    }
}
