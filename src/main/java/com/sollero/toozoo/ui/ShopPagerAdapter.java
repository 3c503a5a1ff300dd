/*
 * Supplies the shop's two pages and reuses fragments through the activity's fragmentCache of soft
 * references. getItem returns a cached fragment while its reference still holds it. Otherwise it
 * builds the page with ShopActivity.pageFragment and caches it under that position.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

/**
 * Two-page adapter for the shop screen; getCount() always returns 2.
 */
class ShopPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final ShopActivity activity;

    ShopPagerAdapter(ShopActivity activity, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        SoftReference<Fragment> item = (SoftReference<Fragment>) activity.fragmentCache.get(position);
        // Both checks are needed: the cache may have no entry for the position, or the garbage
        // collector may have cleared the soft reference, leaving get() null.
        if (item != null) {
            fragment = item.get();
            if (fragment != null) {
                return fragment;
            }
        }
        fragment = ShopActivity.pageFragment(activity, position);
        activity.fragmentCache.put(position, new SoftReference<Fragment>(fragment));
        return fragment;
    }
}
