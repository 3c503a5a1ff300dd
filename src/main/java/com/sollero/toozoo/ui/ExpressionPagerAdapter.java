package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.expfragment.DefaultFragment;

/**
 * 群相册页的表情面板：一页 DefaultFragment，选中的表情写入消息输入框。
 */
class ExpressionPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final GroupPhotosActivity activity;

	ExpressionPagerAdapter(GroupPhotosActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Fragment getItem(int position) {
		DefaultFragment frag = new DefaultFragment();
		frag.setInputField(activity.messageInput);
		return frag;
	}
}
