package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

class IssuePostPagerAdapter extends android.support.v4.app.n {

    final IssuePostActivity activity;

    IssuePostPagerAdapter(IssuePostActivity activity, android.support.v4.app.i fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public Fragment a(int position) {
        DefaultFragment frag = new DefaultFragment();
        frag.setInputField(activity.editText);
        return frag;
    }
}
