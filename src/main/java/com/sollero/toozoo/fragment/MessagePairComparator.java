/*
 * Sorts pairs whose first is a Long in descending order of that value, e.g. keys 5 and 9 put 9
 * first; second is never read.
 */
package com.sollero.toozoo.fragment;

import android.util.Pair;

import java.util.Comparator;

class MessagePairComparator implements Comparator {
    final MessageFragment owner;

    MessagePairComparator(MessageFragment messagefragment) {
        super();
        owner = messagefragment;
    }

    public int compare(Object obj, Object obj1) {
        return comparePairs((Pair) obj, (Pair) obj1);
    }

    public int comparePairs(Pair pair, Pair pair1) {
        // Keys are unboxed here, so a pair with a null first throws NullPointerException.
        if (((Long) pair1.first).longValue() == ((Long) pair.first).longValue()) {
            return 0;
        } else {
            return ((Long) pair1.first).longValue() <= ((Long) pair.first).longValue() ? -1 : 1;
        }
    }
}
