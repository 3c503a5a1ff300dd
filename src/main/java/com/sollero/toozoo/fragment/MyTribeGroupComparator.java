/*
 * Comparator that MyTribeLoadGroupsTask uses to sort tribeList. Each owner id is parsed as an int
 * and checked against UserSession.userId, and names are then ordered with "@" first, "#" last and
 * the rest by compareTo.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.entity.GroupInfo;
import com.sollero.toozoo.net.UserSession;

import java.util.Comparator;

class MyTribeGroupComparator implements Comparator {
    final MyTribeLoadGroupsTask owner;

    MyTribeGroupComparator(MyTribeLoadGroupsTask mytribeloadgroupstask) {
        super();
        owner = mytribeloadgroupstask;
    }

    public int compare(Object obj, Object obj1) {
        return compareGroups((GroupInfo) obj, (GroupInfo) obj1);
    }

    // groups owned by the current user come first, then by index letter
    public int compareGroups(GroupInfo groupinfo, GroupInfo groupinfo1) {
        // getOwner must hold a decimal int, or parseInt throws NumberFormatException and the sort
        // fails.
        if (Integer.parseInt(groupinfo.getGroup().getOwner()) == UserSession.userId && Integer.parseInt(groupinfo1.getGroup().getOwner()) != UserSession.userId) {
            return -1;
        }
        if (Integer.parseInt(groupinfo.getGroup().getOwner()) != UserSession.userId && Integer.parseInt(groupinfo1.getGroup().getOwner()) == UserSession.userId) {
            return 1;
        }
        // This part applies only when both groups are on the same side of ownership. Two groups
        // named "K" tie, "#" sorts after "K", and "A" sorts before "K" through compareTo.
        if (groupinfo.getName().equals(groupinfo1.getName())) {
            return 0;
        }
        if (!groupinfo.getName().equals("@") && !groupinfo1.getName().equals("#")) {
            if (groupinfo.getName().equals("#") || groupinfo1.getName().equals("@")) {
                return 1;
            } else {
                return groupinfo.getName().compareTo(groupinfo1.getName());
            }
        } else {
            return -1;
        }
    }
}
