/*
 * A ViewPager for paging through full-size images. The inner ImagePagerAdapter creates one
 * PhotoView per URL when the pager asks for a page, and removes it when the page is destroyed.
 * Because the adapter is an inner, non-static class, it is created through a pager instance and
 * uses that pager's context for its views.
 */
package com.sollero.toozoo.album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.widget.PhotoView;

import java.util.ArrayList;

/**
 * 左右翻看大图的ViewPager，每页一张网络图片。
 */
public class AlbumViewPager extends ViewPager {

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 每个地址一页，图片由ImageLoader下载后显示
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private ArrayList urls;

		public ImagePagerAdapter(ArrayList urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(getContext());
			// The placeholder is set first, then displayImage loads the image at this page's URL
			// into the same view.
			photoView.setImageResource(R.drawable.default_img);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader loader = ImageLoader.getInstance();
			loader.displayImage((String) urls.get(position), false, photoView, loader.imageViewLoader);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so comparing identities is
			// enough.
			return view == object;
		}
	}
}
