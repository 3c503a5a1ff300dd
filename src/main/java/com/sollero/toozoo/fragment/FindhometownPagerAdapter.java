/*
 * Supplies FindhometownFragment's two pages: NativesFragment at position 0 and TribeFragment at
 * position 1. Each is created new on request, and no target fragment is set.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

class FindhometownPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final FindhometownFragment owner;

    FindhometownPagerAdapter(FindhometownFragment findhometownfragment, android.support.v4.app.FragmentManager j) {
        super(j);
        owner = findhometownfragment;
    }


    @Override
    public int getCount() {
        // This count must agree with getItem's cases, since any other position makes getItem
        // return null.
        return 2;
    }


    @Override
    public Fragment getItem(int i) {
        Object obj = null;
        switch (i) {
            case 0:
                obj = new NativesFragment();
                break;

            case 1:
                obj = new TribeFragment();
                break;
        }

        return ((Fragment) (obj));
    }
}
