/*
 * Supplies a one-page pager whose only page is a DefaultFragment tied to the activity's post text
 * field.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

class IssuePostPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final IssuePostActivity activity;

    IssuePostPagerAdapter(IssuePostActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so a
        // fresh fragment is built and given editText at that point.
        DefaultFragment frag = new DefaultFragment();
        frag.setInputField(activity.editText);
        return frag;
    }
}
