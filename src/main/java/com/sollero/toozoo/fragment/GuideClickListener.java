/*
 * Steps the first-run guide dialog forward once per tap, counting taps in step. The fragment, the
 * three guide views and the dialog are all handed in at construction.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * 方言页的首次引导：第一次点按换到第三张引导图，第二次点按关闭引导。
 */
class GuideClickListener implements View.OnClickListener {
	final LexiconFragment fragment;
	final ImageView firstImage;
	final View secondImage;
	final ImageView thirdImage;
	final Dialog dialog;
	/**
	 * Counts taps: 0 before the first tap, 1 after it. From 2 on, every tap falls to the default
	 * case and does nothing, though the counter keeps growing.
	 */
	private int step = 0;

	GuideClickListener(LexiconFragment fragment, ImageView firstImage, View secondImage,
			ImageView thirdImage, Dialog dialog) {
		this.fragment = fragment;
		this.firstImage = firstImage;
		this.secondImage = secondImage;
		this.thirdImage = thirdImage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (step) {
		case 0:
			firstImage.setVisibility(View.INVISIBLE);
			secondImage.setVisibility(View.INVISIBLE);
			thirdImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			thirdImage.setVisibility(View.INVISIBLE);
			dialog.dismiss();
			break;
		default:
			break;
		}
		step++;
	}
}
