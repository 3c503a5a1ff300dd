/*
 * Double-tap handler for ClipZoomImageView. When no animation is running, it posts an
 * AutoScaleRunner after 16 ms, centred on the tap. The runner scales toward midScale if the
 * current scale is below it, and back to minScale otherwise. The view is then marked as animating.
 */
package com.sollero.toozoo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ClipZoomImageView zoomView;
	ZoomGestureListener(ClipZoomImageView zoomView){
		this.zoomView=zoomView;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		if (zoomView.isAnimating == false) {
			if (zoomView.getCurrentScale() < ClipZoomImageView.midScale) {
				
				zoomView.postDelayed(
						zoomView.new AutoScaleRunner(ClipZoomImageView.midScale, x, y),
						16);
				zoomView.isAnimating = true;
			} else {
				 
				zoomView.postDelayed(
						zoomView.new AutoScaleRunner(zoomView.minScale, x, y),
						16);
				zoomView.isAnimating = true;
				
			}
		}
		// Returns true even while an animation is running, so the double tap is always consumed.
		return true;
	}
}
