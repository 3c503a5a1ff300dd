/*
 * Shows two gift pages in a ViewPager with clickable titles above it. Clicking a title selects its
 * page, and onPageSelected recolors the titles so the current one is blue. The Result extra is
 * passed unchanged to the pager adapter.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PropsPagerAdapter;

public class SendGiftActivity extends AnalyticsFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	ViewPager pager;
	TextView myGiftTitle;
	TextView giftMallTitle;
	private boolean resultFlag= false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendgift);
		// Defaults to false when the starting Intent has no Result extra.
		resultFlag = getIntent().getBooleanExtra("Result", false);
		initViews();
		initPager();
	}
	
	private void initViews(){
		myGiftTitle = (TextView)findViewById(R.id.mygifttitle);
		giftMallTitle = (TextView)findViewById(R.id.giftmalltitle);
		myGiftTitle.setOnClickListener(this);
		giftMallTitle.setOnClickListener(this);
	}
	
	private void initPager(){
		pager = (ViewPager)findViewById(R.id.vPager);
		pager.setAdapter(new PropsPagerAdapter(getSupportFragmentManager(),resultFlag));
		// Runs before the listener is attached, while the pager is already at 0, so the first
		// title colors come from the layout rather than from onPageSelected.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(this);
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 highlights the my-gift title and page 1 the mall title; other positions leave the
		// colors unchanged.
		switch(position){
		case 0:
			giftMallTitle.setTextColor(getResources().getColor(R.color.deep_gray));
			myGiftTitle.setTextColor(getResources().getColor(R.color.bule));
			break;
		case 1:
			giftMallTitle.setTextColor(getResources().getColor(R.color.bule));
			myGiftTitle.setTextColor(getResources().getColor(R.color.deep_gray));
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mygifttitle:
			pager.setCurrentItem(0);
			break;
		case R.id.giftmalltitle:
			pager.setCurrentItem(1);
			break;
		}
	} 
}
