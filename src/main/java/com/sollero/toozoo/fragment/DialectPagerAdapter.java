package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

class DialectPagerAdapter extends android.support.v4.app.n {

    final DialectFragment owner;

    DialectPagerAdapter(DialectFragment dialectfragment, android.support.v4.app.i j) {
        super(j);
        owner = dialectfragment;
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
                obj = new FireDialectFragment();
                break;

            case 1:
                obj = new NearlyDialectFragment();
                break;
        }

        return ((Fragment) (obj));
    }
}
