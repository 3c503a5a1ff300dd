package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class GroupPhotosPagerAdapter extends FragmentPagerAdapter {

    final GroupPhotosActivity activity;

    GroupPhotosPagerAdapter(GroupPhotosActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * There are always three pages. getItem builds a new ExpressionFragment for each position from 0
     * to 2.
     */
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.new ExpressionFragment(position);
    }
}
