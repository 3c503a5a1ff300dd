/*
 * Builds the two header pages of another user's profile screen. Each call makes a new fragment and
 * passes the activity's current user summary and user info in its arguments Bundle.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollero.toozoo.fragment.HomePageFragment;
import com.sollero.toozoo.fragment.NewothersHeadFragment1;

/**
 * 他人资料页头部的两页：头像与关注（NewothersHeadFragment1），昵称、地区与简介（HomePageFragment）。
 */
class HeadPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final NewOthersInfoActivity activity;

	HeadPagerAdapter(NewOthersInfoActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its own Bundle, so the two fragments never share an arguments object.
		Bundle args = new Bundle();
		Fragment fragment;
		if (position == 0) {
			fragment = new NewothersHeadFragment1();
			// The summary is stored under "User" for this page and under "USER" for the second
			// page, so each fragment reads its own key.
			args.putSerializable("User", activity.userSimple);
		} else {
			fragment = new HomePageFragment();
			args.putSerializable("USER", activity.userSimple);
		}
		// Both pages get the full user info under the same "UserInfo" key.
		args.putSerializable("UserInfo", activity.userInfo);
		fragment.setArguments(args);
		return fragment;
	}
}
