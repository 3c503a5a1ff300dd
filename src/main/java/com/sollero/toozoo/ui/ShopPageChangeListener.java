/*
 * Keeps the shop screen's tab header in step with its ViewPager. When a page is selected, the
 * slider is animated sideways from the old tab's offset to the new one over 300 ms and kept there.
 * selectedTab is then updated, and the two tab labels swap between the highlight color and gray.
 */
package com.sollero.toozoo.ui;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sollero.toozoo.R;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {
    final ShopActivity activity;

    ShopPageChangeListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Offsets are the tab index times screenHalfWidth: with screenHalfWidth 540, moving from
        // tab 0 to tab 1 slides from 0 to 540.
        Animation animation = new TranslateAnimation(activity.selectedTab * activity.screenHalfWidth, position * activity.screenHalfWidth, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        activity.slider.startAnimation(animation);
        // This must come after the animation is built, because the start offset reads the old tab.
        activity.selectedTab = position;
        switch (activity.selectedTab) {
            case 0:
                activity.bubblesTab.setTextColor(activity.getResources().getColor(R.color.bule));
                activity.propsTab.setTextColor(activity.getResources().getColor(R.color.deep_gray));
                break;
            case 1:
                activity.bubblesTab.setTextColor(activity.getResources().getColor(R.color.deep_gray));
                activity.propsTab.setTextColor(activity.getResources().getColor(R.color.bule));
                break;
            default:
                break;
        }
    }
}
