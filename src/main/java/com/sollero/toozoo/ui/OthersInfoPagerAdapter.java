/*
 * Header pager for another user's profile with a single page; each getItem call builds a new
 * fragment carrying the activity's user and userInfo as serializable arguments.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollero.toozoo.fragment.NewothersHeadFragment1;

/**
 * 他人信息页列表头部的分页：头像与关注（NewothersHeadFragment1）。
 */
class OthersInfoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final OthersInfoActivity activity;

	OthersInfoPagerAdapter(OthersInfoActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		// The arguments hold the values of user and userInfo at the moment getItem runs.
		Fragment fragment = new NewothersHeadFragment1();
		Bundle args = new Bundle();
		args.putSerializable("User", activity.user);
		args.putSerializable("UserInfo", activity.userInfo);
		fragment.setArguments(args);
		return fragment;
	}
}
