/*
 * Hosts a two-page ViewPager under a tab bar with a messages tab and a friends tab. Tapping a tab
 * moves the pager to page 0 or 1, and every page change, tapped or swiped, ends in onPageSelected,
 * which swaps the tab bar background and both tab images. bindViews must run before initViewPager
 * so the tab views exist when the first page event arrives.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollero.toozoo.R;

public class MsgFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	View rootView;
	ViewPager viewPager;

	RelativeLayout tabLayout;
	ImageView msgTab, friendsTab;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		rootView = arg0.inflate(R.layout.oldmessage, arg1, false);
		bindViews(rootView);
		initViewPager();
		return rootView;
	}

	private void bindViews(View view) {
		tabLayout = (RelativeLayout) view.findViewById(R.id.tab);
		msgTab = (ImageView) view.findViewById(R.id.msgtitle);
		friendsTab = (ImageView) view.findViewById(R.id.friendstitle);
		msgTab.setOnClickListener(this);
		friendsTab.setOnClickListener(this);

	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		// Own pager id: stands in for the child fragment manager r7 lacks (page tags, container)
		viewPager.setId(View.generateViewId());
		viewPager.setAdapter(new MsgPagerAdapter(this, getFragmentManager()));
		// ViewPager does not report its starting page through onPageSelected, so the page 0 tab
		// images are not set by this listener.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.msgtitle:
			// setCurrentItem leads to onPageSelected when the page changes, so the tab images are
			// updated there rather than here.
			viewPager.setCurrentItem(0);
			break;
		case R.id.friendstitle:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// Highlights the tab of the selected page
	@Override
	public void onPageSelected(int arg0) {
		// Any index other than 0 or 1 leaves the tab bar as it is.
		switch (arg0) {
		case 0:
			tabLayout.setBackgroundResource(R.drawable.msgtitle);
			msgTab.setImageResource(R.drawable.msg_press);
			friendsTab.setImageResource(R.drawable.friends);
			break;
		case 1:
			tabLayout.setBackgroundResource(R.drawable.friendstitle);
			msgTab.setImageResource(R.drawable.msg);
			friendsTab.setImageResource(R.drawable.friends_press);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
