/*
 * Hosts a two-page ViewPager that switches between a voice-changing recorder page and a plain
 * recorder page. Two labels and two dot indicators follow the selected page. The handler and path
 * given to setHandlerAndPath are passed to both child fragments when they are built in
 * onActivityCreated, so that call must come first, and a later call never reaches the children.
 * RecordPagerAdapter reads the children back from this object's public fields, and the children
 * use the public viewPager field to block page swipes while recording.
 */
package com.sollero.toozoo.recf;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.TrackedFragment;

public class RecordFragment extends TrackedFragment  implements ViewPager.OnPageChangeListener, View.OnClickListener {
	View rootView;
	public ViewPager viewPager;
	public RecordOriginalFragment originalFragment;
	public RecordchageFragment changeFragment;
	
	Handler handler;
	String recordPath;
	
	TextView changeVoiceLabel;
	TextView originalVoiceLabel;
	TextView point1;
	TextView point2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chat_record, null);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews();
		// initViews must run first, because the adapter built in initPager returns changeFragment
		// and originalFragment, which are null until initViews creates them.
		initPager();
	}
	
	private void initViews() {
		changeVoiceLabel = (TextView) rootView.findViewById(R.id.changevoice);
		originalVoiceLabel = (TextView) rootView.findViewById(R.id.originalvoice);
		point1 = (TextView) rootView.findViewById(R.id.point1);
		point2 = (TextView) rootView.findViewById(R.id.point2);
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		rootView.findViewById(R.id.point1_layout).setOnClickListener(this);
		rootView.findViewById(R.id.point2_layout).setOnClickListener(this);

		// Both children receive whatever handler and recordPath hold at this moment, which is null
		// if setHandlerAndPath has not been called yet.
		changeFragment = new RecordchageFragment(handler, this, recordPath);
		originalFragment = new RecordOriginalFragment(handler, this, recordPath);
	}

	private void initPager() {
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new RecordPagerAdapter(this, this.getActivity().getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 is the voice-changing page and 1 the original page, matching
		// RecordPagerAdapter.getItem; the selected page's label and dot turn blue and the other's
		// turn gray.
		switch (position) {
		case 0:
			changeVoiceLabel.setTextColor(getResources().getColor(R.color.bule));
			originalVoiceLabel.setTextColor(getResources().getColor(R.color.deep_gray));
			point1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_point_bule));
			point2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_point_gray));
			break;
		case 1:
			changeVoiceLabel.setTextColor(getResources().getColor(R.color.deep_gray));
			originalVoiceLabel.setTextColor(getResources().getColor(R.color.bule));
			point1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_point_gray));
			point2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_point_bule));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a dot only changes the page; the recoloring then happens in onPageSelected.
		switch (v.getId()) {
		case R.id.point1_layout:
			viewPager.setCurrentItem(0);
			break;
		case R.id.point2_layout:
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	public void setHandlerAndPath(Handler handler, String path) {
		this.handler = handler;
		this.recordPath = path;
	}
}
