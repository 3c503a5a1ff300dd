/*
 * Shows a swipeable gallery of image URLs passed in the launching intent, opening at the given
 * position with a one-based "current/total" counter. Page changes and the save button are handled
 * by separate listener classes that receive this activity.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.album.AlbumViewPager;
import com.sollero.toozoo.net.ImageLoader;

import java.util.ArrayList;

public class ImagesViewer extends AnalyticsActivity {

	AlbumViewPager viewPager;
	ArrayList urls;
	TextView titleView;
	int position;
	ImageLoader netManager = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_viewer);
		urls = getIntent().getStringArrayListExtra("urllist");
		position = getIntent().getIntExtra("position",0);
		viewPager = (AlbumViewPager) findViewById(R.id.viewPager);
		titleView = (TextView) findViewById(R.id.title);
		viewPager.setAdapter(viewPager.new ImagePagerAdapter(urls));
		viewPager.setCurrentItem(position);
		// Addition runs left to right, so position 2 with 5 URLs gives 3 and then "3/5", not
		// "21/5".
		titleView.setText(position+1+"/"+urls.size());
		viewPager.setOnPageChangeListener(new ImagesPageChangeListener(this));
		findViewById(R.id.saveImage).setOnClickListener(new SaveImageClickListener(this));
	}

}
