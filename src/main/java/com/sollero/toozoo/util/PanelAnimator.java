package com.sollero.toozoo.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a panel in or out by moving its top margin. The view's layout params must be margin
 * params (those of a RelativeLayout, LinearLayout or FrameLayout child are).
 */
public class PanelAnimator {

	/**
	 * Moves the panel down by height px over duration ms; duration 0 moves it at once.
	 */
	public static void expand(View panel, int height, int duration) {
		slide(panel, height, duration);
	}

	/**
	 * Moves the panel up by height px, the reverse of expand.
	 */
	public static void collapse(View panel, int height, int duration) {
		slide(panel, -height, duration);
	}

	private static void slide(final View panel, int distance, int duration) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, params.topMargin + distance);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.topMargin = (Integer) animation.getAnimatedValue();
				panel.setLayoutParams(params);
			}
		});
		animator.start();
	}
}
