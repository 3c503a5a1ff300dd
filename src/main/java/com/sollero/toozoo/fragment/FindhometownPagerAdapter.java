package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

class FindhometownPagerAdapter extends android.support.v4.app.n {

    final FindhometownFragment owner;

    FindhometownPagerAdapter(FindhometownFragment findhometownfragment, android.support.v4.app.i j) {
        super(j);
        owner = findhometownfragment;
    }


    @Override
    public int b() {
        return 2;
    }


    @Override
    public Fragment a(int i) {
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
