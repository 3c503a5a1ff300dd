/*
 * Shows a four-page vertical guide with a dot indicator, either on its own or, when the Intent's
 * TAG extra is "AboutUsActivity", reopened from the about screen with a relabelled start button
 * and a visible skip button. Page changes show the start button only on the last page and move the
 * highlighted dot. Either button ends the guide, opening WelcomeActivity first unless the guide
 * came from the about screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.GuidePagerAdapter;
import com.sollero.toozoo.view.VerticalViewPager;

public class LaunchGuideViewActivity extends AnalyticsActivity implements View.OnClickListener, VerticalViewPager.OnPageChangeListener {
	VerticalViewPager pager;
	private TextView startButton;
	private TextView skipButton;
	private int currentPage;
	/**
	 * Pages 0 to 3 from the pager index this array and pointIds alike.
	 */
	private TextView[] pointViews = new TextView[4];
	private int[] pointIds = { R.id.point1, R.id.point2, R.id.point3, R.id.point4, };
	String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launchguideview);
		tag = getIntent().getStringExtra("TAG");
		initViews();
	}

	private void initViews() {
		startButton = (TextView) findViewById(R.id.start);
		skipButton = (TextView) findViewById(R.id.jump);
		pager = (VerticalViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new GuidePagerAdapter());
		pager.setOnPageChangeListener(this);
		
		for (int i = 0; i < pointViews.length; i++) {
			pointViews[i] = (TextView) findViewById(pointIds[i]);
		}
		// From the about screen, skip is visible from the first page onward.
		if(tag!=null && tag.equals("AboutUsActivity")){
			startButton.setText("返回");
			skipButton.setVisibility(View.VISIBLE);
		}
		startButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 3 is the last of the four dots; from the about screen skip hides there because
		// start is showing.
		if (arg0 == 3) {
			startButton.setVisibility(View.VISIBLE);
			if("AboutUsActivity".equals(tag)){
				skipButton.setVisibility(View.GONE);
			}
		} else {
			startButton.setVisibility(View.GONE);
		}
		updatePointIndicator(arg0);
	}

	@Override
	public void onClick(View arg0) {
		// Start and skip share this handler, so both end the guide the same way.
		if(!"AboutUsActivity".equals(tag)){
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		
		finish();
	}

	protected void updatePointIndicator(int page) {
		// currentPage starts at 0, so selecting page 2 first highlights dot 2 and greys dot 0;
		// selecting the current page again changes nothing.
		if (currentPage != page) {
			pointViews[page].setBackgroundResource(R.drawable.pointlaunchguide);
			pointViews[currentPage].setBackgroundResource(R.drawable.pointcolorgray);
		}
		currentPage = page;
	}

	// Back is ignored on the guide screens.
	@Override
	public void onBackPressed() {
	}
}
