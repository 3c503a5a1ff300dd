/*
 * Page count follows activity.photos and is zero while that list is null; each getItem builds a
 * new page fragment for that index.
 */
package com.sollero.toozoo.ui;

import android.support.v4.app.Fragment;

/**
 * 照片预览的分页：每张照片一页（PhotoPreviewActivity.PhotoPageFragment）。
 */
class PhotoPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final PhotoPreviewActivity activity;

	PhotoPagerAdapter(PhotoPreviewActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.photos == null ? 0 : activity.photos.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Created as an inner instance, so each page fragment is tied to this activity object.
		return activity.new PhotoPageFragment(position);
	}
}
