/*
 * Pages through a fixed set of four guide images. instantiateItem builds one full-screen ImageView
 * per page on demand, and destroyItem removes it again.
 */
package com.sollero.toozoo.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollero.toozoo.R;

public class GuidePagerAdapter
  extends PagerAdapterBase
{
  private int[] guideImages = { R.drawable.launchguideview1, R.drawable.launchguideview2, R.drawable.launchguideview3, R.drawable.launchguideview4 };
  
  @Override
  public int getCount()
  {
    return this.guideImages.length;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // This works because instantiateItem returns the very ImageView it added, and that view is the
    // page key.
    return view == object;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    Log.d("PagerAdapter", "instantiateItem:" + position);
    ImageView imageView = new ImageView(container.getContext());
    // -1 for width and height is MATCH_PARENT, so each page fills the pager.
    imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    imageView.setImageResource(this.guideImages[position]);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    container.addView(imageView);
    return imageView;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    Log.d("PagerAdapter", "destroyItem:" + position);
    // The cast holds because every key handed out is an ImageView.
    container.removeView((View)object);
  }
}
