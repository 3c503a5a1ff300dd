/*
 * Builds the two contact pages, friends at position 0 and my tribes at 1. Each page gets the same
 * argument bundle taken from the activity: post, recording time, post id, JSON post, manager, and
 * group and owner ids. A key is put only when its value is set, so a page sees an absent value as
 * a missing key.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sollero.toozoo.fragment.FriendsFragment;
import com.sollero.toozoo.fragment.MyTribeFragment;

/**
 * 联系人页面（好友、我的社群）的适配器
 */
class ContactsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	/**
	 * Read on each getItem call, so values set on the activity before a page is created reach that
	 * page's arguments.
	 */
	final ContactsActivity activity;
	
	ContactsPagerAdapter(final ContactsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		Bundle bundle= new Bundle();
		switch (position) {
		case 0:
			fragment = new FriendsFragment();		//好友
			if (activity.post != null) {
				 bundle.putSerializable("post", activity.post);
			 }
			if (activity.audioTime != 0) { 			//录音时间
				 bundle.putInt("time", activity.audioTime);
			 }
			if (activity.postId != 0) {
				 bundle.putLong("postid", activity.postId);
			 }
			if(!android.text.TextUtils.isEmpty(activity.jsPost)){
				bundle.putString("jspost", activity.jsPost);
			}
			if (!android.text.TextUtils.isEmpty(activity.manager)) { //圈子管理员
				 bundle.putString("Manager", activity.manager);
			 }
			// groupId and ownerId go in together or not at all; if either is empty, neither key is
			// added.
			if (!android.text.TextUtils.isEmpty(activity.groupId) &&  //圈子ID
					!android.text.TextUtils.isEmpty(activity.ownerId)) {
				bundle.putString("groupId", activity.groupId);
				bundle.putString("ownerId", activity.ownerId);
			}
			fragment.setArguments(bundle);
			break;
		case 1:
			fragment = new MyTribeFragment();		//我的社群
			 if (activity.post != null) {
				 bundle.putSerializable("post", activity.post);
			 }
			if (activity.audioTime != 0) {			//录音时间
				 bundle.putInt("time", activity.audioTime);
			 }
			if (activity.postId != 0) {
				 bundle.putLong("postid", activity.postId);
			 }
			if(!android.text.TextUtils.isEmpty(activity.jsPost)){
				bundle.putString("jspost", activity.jsPost);
			}
			if (!android.text.TextUtils.isEmpty(activity.manager)) { //圈子管理员
				 bundle.putString("Manager", activity.manager);
			 }
			if (!android.text.TextUtils.isEmpty(activity.groupId) &&  //圈子ID
					!android.text.TextUtils.isEmpty(activity.ownerId)) {
				bundle.putString("groupId", activity.groupId);
				bundle.putString("ownerId", activity.ownerId);
			}
			fragment.setArguments(bundle);
			break;
		}
		// A position other than 0 or 1 returns null.
		return fragment;
	}

}
