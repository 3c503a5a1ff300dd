/*
 * Supplies DialectFragment's two pages: FireDialectFragment at position 0 and
 * NearlyDialectFragment at position 1. Each page is created fresh and gets DialectFragment as its
 * target fragment.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

class DialectPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final DialectFragment owner;

    DialectPagerAdapter(DialectFragment dialectfragment, android.support.v4.app.FragmentManager j) {
        super(j);
        owner = dialectfragment;
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem, because any other position leaves obj null
        // and setTargetFragment then throws NullPointerException.
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        Object obj = null;
        switch (i) {
            case 0:
                obj = new FireDialectFragment();
                break;

            case 1:
                obj = new NearlyDialectFragment();
                break;
        }

        ((Fragment) (obj)).setTargetFragment(owner, 0);
        return ((Fragment) (obj));
    }
}
