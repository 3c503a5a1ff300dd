package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.SoftReference;

/**
 * Two pages of the comment message screen; the fragments come from the activity's createFragment
 * and are kept in its fragments array.
 */
class MsgPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final CommentMsgActivity activity;

    MsgPagerAdapter(CommentMsgActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        SoftReference<Fragment> item = (SoftReference<Fragment>) activity.fragments.get(position);
        if (item != null) {
            fragment = item.get();
            if (fragment != null) {
                return fragment;
            }
        }
        fragment = activity.createFragment(position);
        activity.fragments.put(position, new SoftReference<Fragment>(fragment));
        return fragment;
    }
}
