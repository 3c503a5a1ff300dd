/*
 * Shows comment messages on two tabs in a ViewPager backed by MsgPagerAdapter. Tapping a tab text
 * selects the matching page, and selecting a page recolours the two tabs so the active one is
 * blue. createFragment maps page 0 to CommentMofMyFragment and page 1 to IcommentFragment.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.BaseFragment;
import com.sollero.toozoo.fragment.CommentMofMyFragment;
import com.sollero.toozoo.fragment.IcommentFragment;

public class CommentMsgActivity extends AnalyticsFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	SparseArray fragments = new SparseArray();
	private TextView hometownTab, listeningTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentmsg);
		initViews();
		setupViewPager();
	}

	private void initViews() {

		// 头部
		findViewById(R.id.back).setOnClickListener(this);
		
		TextView title=(TextView)findViewById(R.id.newtitleText);
		title.setText("评论消息");
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		hometownTab = (TextView) findViewById(R.id.findhometown);
		listeningTab = (TextView) findViewById(R.id.listening);
		hometownTab.setOnClickListener(this);
		listeningTab.setOnClickListener(this);
	}

	
	private void setupViewPager() {
	
		viewPager.setAdapter(new MsgPagerAdapter(this,
				getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		// The listener is registered after setCurrentItem(0), so the starting tab colours come
		// from the layout, not from onPageSelected.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Returns null for any position other than 0 or 1.
	 */
	protected Fragment createFragment(int position) {
		BaseFragment fragment=null;
		switch (position) {
		case 0:
			fragment = new CommentMofMyFragment();
			break;

		case 1:fragment = new IcommentFragment();
			break;
		}
		return fragment;
	
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 highlights hometownTab and page 1 highlights listeningTab; other positions leave
		// the colours unchanged.
		switch (position) {
		case 0:
			hometownTab.setTextColor(getResources().getColor(
					R.color.text_new_bule));
			listeningTab.setTextColor(getResources().getColor(
					R.color.text_most_shallow));

			break;
		case 1:
			hometownTab.setTextColor(getResources().getColor(
					R.color.text_most_shallow));
			listeningTab.setTextColor(getResources().getColor(
					R.color.text_new_bule));
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.back:
			finish();
			break;
		case R.id.findhometown:
			viewPager.setCurrentItem(0);
			break;
		case R.id.listening:
			viewPager.setCurrentItem(1);
			break;

		}
	}
}
