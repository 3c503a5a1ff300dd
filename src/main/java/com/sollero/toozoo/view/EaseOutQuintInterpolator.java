/*
 * Ease-out curve f(t)=1+(t-1)^5; for example, t=0.5 gives 0.96875.
 */
package com.sollero.toozoo.view;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * (t * t * t * t) + 1.0f;
	}
}
