/*
 * Recording overlay built entirely in code. A vertical, centred layout holds the microphone image
 * and a seconds label, both public fields that callers update directly. Showing it through
 * showAtLocation also starts the tip animation on the image, so the animation restarts each time
 * the overlay appears.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollero.toozoo.R;

/**
 * 录音时显示在屏幕中间的浮层：闪动的话筒图标和已录秒数。
 */
public class MyPopupWindow extends PopupWindow {

	public ImageView animView;
	public TextView timeText;

	public MyPopupWindow(Activity activity) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 dp of padding converted to pixels, for example 40 px at density 2.0.
		int padding = (int) (20 * density);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0x99000000);

		animView = new ImageView(activity);
		animView.setImageResource(R.drawable.rec_ing);
		layout.addView(animView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		timeText = new TextView(activity);
		timeText.setTextColor(Color.WHITE);
		timeText.setText("0 s");
		timeText.setGravity(Gravity.CENTER);
		layout.addView(timeText);

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent window background means only the layout's own colour shows.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The animation is loaded fresh on each show, after super has put the popup on screen.
		animView.startAnimation(AnimationUtils.loadAnimation(animView.getContext(), R.anim.tip));
	}
}
