/*
 * Shop screen with two pages, bubbles and props, titled as a backpack when Type is 2. onCreate
 * saves the bubble list from the Intent through BubbleDao, then sets up the pager, whose adapter
 * builds its pages through pageFragment. The tab labels switch pages on click, and page changes go
 * to ShopPageChangeListener.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.BubbleDao;
import com.sollero.toozoo.fragment.BubblesFragment;
import com.sollero.toozoo.fragment.PropsFragment;

import java.util.List;

public class ShopActivity extends AnalyticsFragmentActivity implements View.OnClickListener{
	private ViewPager pager;
	SparseArray fragmentCache = new SparseArray();
	View slider;
	private ImageView backButton;
	private TextView titleText;
	int screenHalfWidth = 0;
	TextView bubblesTab;
	TextView propsTab;
	private int shopType;
	List items;
	int selectedTab = 0;
	int bubblesTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		// Type defaults to 1 (shop); it picks the title and is passed to both page fragments.
		shopType = getIntent().getIntExtra("Type", 1);
		int index = getIntent().getIntExtra("Index", 1);
		items = (List)getIntent().getSerializableExtra("items");
		bubblesTime=getIntent().getIntExtra("bubblestime", 0);
		BubbleDao dao=new BubbleDao(this);
		// The items and bubblestime extras are saved on every creation, before any view is set up.
		dao.saveBubbles(items, bubblesTime);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half the screen width in pixels, for example 540 on a display 1080 pixels wide.
		screenHalfWidth = metrics.widthPixels/2;
		slider = findViewById(R.id.slider);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		bubblesTab = (TextView)findViewById(R.id.bubbles);
		bubblesTab.setOnClickListener(this);
		propsTab = (TextView)findViewById(R.id.props);
		propsTab.setOnClickListener(this);
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setCurrentItem(index);
		titleText = (TextView)findViewById(R.id.newtitleText);
		if(shopType==2){
			titleText.setText("背包");
		}else{
			titleText.setText("商城");
		}
		pager.setAdapter(new ShopPagerAdapter(this,getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ShopPageChangeListener(this));
	}
	
	// lets the pager adapter create the page fragments
	static Fragment pageFragment(ShopActivity activity, int position){
		return activity.createFragment(position);
	}
	
	/**
	 * Position 0 builds a BubblesFragment and position 1 a PropsFragment. Each gets its own Bundle
	 * with the shop type stored under Type.
	 */
	private Fragment createFragment(int position){
		Fragment fragment = null;
		Bundle args = new Bundle();
		args.putInt("Type", shopType);
		switch(position){
			case 0:
				fragment = new BubblesFragment();
				break;
			case 1:
				fragment = new PropsFragment();
				break;
		}
		fragment.setArguments(args);
		return fragment;
	}
	

	@Override
	public void onClick(View v) {
		// tab starts at 0, so every click except props ends by selecting page 0, including back
		// right after finish.
		int tab = 0;
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.money:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.bubbles:
			tab = 0;
			break;
		case R.id.props:
			tab = 1;
			break;
		}
		pager.setCurrentItem(tab);
	}

}
