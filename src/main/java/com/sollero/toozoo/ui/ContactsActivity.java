/*
 * Shows a two-page contacts screen in a ViewPager filled by a ContactsPagerAdapter, with friends
 * on page 0 and groups on page 1. onCreate copies the launching intent's extras into fields, and
 * the "Manager" extra picks the starting page. Tab taps and page swipes both end in updateTabs,
 * which recolors the two tab titles and shows one indicator. That keeps the highlighted tab in
 * step with the visible page however the page changed.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;

public class ContactsActivity extends AnalyticsFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	ImageView backButton, addFriendButton;
	
	LinearLayout friendsLayout, groupsLayout;
	TextView friendsTab, groupsTab;
	View friendsIndicator, groupsIndicator;
	
	ViewPager viewPager;
	/**
	 * These fields hold values copied from the launching intent's extras; the numeric ones fall
	 * back to 0 when the extra is absent.
	 */
	AppPost.Post post;
	int audioTime;
	long postId;
	String jsPost;
	String manager;
	String groupId;
	String ownerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_layout);
		
		post = (AppPost.Post) getIntent().getSerializableExtra("post");
		audioTime = getIntent().getIntExtra("audiotime", 0);
		postId = getIntent().getLongExtra("postid", 0);
		jsPost = getIntent().getStringExtra("jspost");
		manager =getIntent().getStringExtra("Manager");
		groupId = getIntent().getStringExtra("groupId");
		ownerId = getIntent().getStringExtra("ownerId");
		
		backButton = (ImageView) findViewById(R.id.back);
		addFriendButton = (ImageView) findViewById(R.id.addfre);
		
		friendsLayout  = (LinearLayout) findViewById(R.id.friends_layout);
		groupsLayout =  (LinearLayout)findViewById(R.id.groups_layout);
		
		friendsTab = (TextView) findViewById(R.id.contacts_btn1);
		groupsTab = (TextView) findViewById(R.id.contacts_btn2);
		
		friendsIndicator = findViewById(R.id.contacts_view1);
		groupsIndicator = findViewById(R.id.contacts_view2);
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		backButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		groupsLayout.setOnClickListener(this);
		
		// Runs after every view lookup because initPager may call updateTabs, which uses the tab
		// views.
		initPager();
		
	}
	
	
	/**
	 * 初始化pagr
	 */
	private void initPager(){
		// Registering this activity as the listener sends every page change, including swipes, to
		// onPageSelected and so to updateTabs.
		viewPager.setOnPageChangeListener(this);
		ContactsPagerAdapter adapter = new ContactsPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Only "GroupManager" opens on the groups page, and the four other named values open on
		// friends. Null or any other value keeps the pager's default page and skips updateTabs.
		if(manager!=null){
			if(manager.equals("GroupManager")){
				viewPager.setCurrentItem(1);
				updateTabs(1);
			}else if(manager.equals("ShareDialog") ||manager.equals("AddFriends")||manager.equals("Recomm")||manager.equals("RecommGroup")){
				viewPager.setCurrentItem(0);
				updateTabs(0);
			}
		}
		
	}

	/**
	 * 跳转对应监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			case R.id.back:
				finish();
				break;
			
			case R.id.addfre:
				startActivityForResult(new Intent(this,InviteFriendsActivity.class), 0);
				break;
			
			case R.id.friends_layout:
				// Changing the page also reaches onPageSelected, so updateTabs may run twice. The
				// direct call still sets the tabs when the requested page is already current and
				// no page change fires.
				viewPager.setCurrentItem(0);
				updateTabs(0);
				break;
				
			case R.id.groups_layout:
				viewPager.setCurrentItem(1);
				updateTabs(1);
				break;
		
		}
		
	}
	
	/**
	 * 选中对应的标签改变颜色
	 */
	private void updateTabs(int type){
		// Position 0 highlights friends and 1 highlights groups; any other value leaves both tabs
		// unchanged.
		switch (type) {
		case 0:
			friendsTab.setTextColor(getResources().getColor(R.color.bule));
			groupsTab.setTextColor(getResources().getColor(R.color.deep_gray));
			friendsIndicator.setVisibility(View.VISIBLE);
			groupsIndicator.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			friendsTab.setTextColor(getResources().getColor(R.color.deep_gray));
			groupsTab.setTextColor(getResources().getColor(R.color.bule));
			friendsIndicator.setVisibility(View.INVISIBLE);
			groupsIndicator.setVisibility(View.VISIBLE);
			
			break;

		default:
			break;
		}
	}

	/**
	 * 换页监听
	 */
	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	
	
	
}
