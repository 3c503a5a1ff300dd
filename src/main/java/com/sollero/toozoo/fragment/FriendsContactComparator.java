/*
 * Orders contacts by index name: "@" sorts before everything, "#" after everything, and other
 * names in natural String order.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.entity.AccountInfo;

import java.util.Comparator;

class FriendsContactComparator implements Comparator {

    final FriendsFragment owner;

    FriendsContactComparator(FriendsFragment friendsfragment) {
        super();
        owner = friendsfragment;
    }

    public int compare(Object obj, Object obj1) {
        return compareContacts((AccountInfo) obj, (AccountInfo) obj1);
    }

    public int compareContacts(AccountInfo accountinfo, AccountInfo accountinfo1) {
        // Equal names tie before the special cases are checked, so "@" against "@" gives 0.
        if (accountinfo.getName().equals(accountinfo1.getName())) {
            return 0;
        }
        // Examples: "@" vs "B" gives -1, "B" vs "#" gives -1, "#" vs "B" gives 1, and "A" vs "C"
        // falls through to compareTo and comes out negative.
        if (!accountinfo.getName().equals("@") && !accountinfo1.getName().equals("#")) {
            if (accountinfo.getName().equals("#") || accountinfo1.getName().equals("@")) {
                return 1;
            } else {
                return accountinfo.getName().compareTo(accountinfo1.getName());
            }
        } else {
            return -1;
        }
    }
}
