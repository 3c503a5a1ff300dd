/*
 * Builds the four pages of another user's profile once, in the constructor, and stores them in the
 * activity's pageList. getCount and getItem are served straight from that list.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sollero.toozoo.fragment.CountrysideFragment;
import com.sollero.toozoo.fragment.EntryFragment;
import com.sollero.toozoo.fragment.NewHomePageFragment;
import com.sollero.toozoo.fragment.PictureFragment;

/**
 * 他人资料页的四个标签页，顺序与标签一致：主页、相册、词条、乡音；页面建好后放在 activity.pageList 里。
 */
class UserInfoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final NewOthersInfoActivity activity;

	UserInfoPagerAdapter(NewOthersInfoActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Clearing first keeps a second adapter from appending another four pages to the same
		// list.
		activity.pageList.clear();

		Fragment home = new NewHomePageFragment();
		// Each page gets its own bundle, filled from the activity's fields as they are now;
		// assigning new objects to those fields later does not reach the fragments.
		Bundle args = new Bundle();
		args.putSerializable("USER", activity.userSimple);
		args.putSerializable("UserInfo", activity.userInfo);
		home.setArguments(args);
		activity.pageList.add(home);

		Fragment picture = new PictureFragment();
		args = new Bundle();
		args.putSerializable("photos", activity.photos);
		args.putSerializable("User", activity.userSimple);
		picture.setArguments(args);
		activity.pageList.add(picture);

		Fragment entry = new EntryFragment();
		args = new Bundle();
		args.putInt("userId", activity.userId);
		entry.setArguments(args);
		activity.pageList.add(entry);

		Fragment countryside = new CountrysideFragment();
		args = new Bundle();
		args.putInt("userId", activity.userId);
		countryside.setArguments(args);
		activity.pageList.add(countryside);
	}

	@Override
	public int getCount() {
		// The count follows pageList, so anything else that changes that list also changes the
		// pager.
		return activity.pageList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.pageList.get(position);
	}
}
