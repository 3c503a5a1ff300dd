/*
 * Decodes a GIF stream into BitmapDrawable frames with their delays and steps through them using
 * its own frame index, kept apart from AnimationDrawable's built-in playback. nextFrame,
 * getCurrentFrame and getCurrentDuration all use that index, and the listener is told of each
 * advance.
 */
package com.sollero.toozoo.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 多帧动画
 */
public class GifAnimationDrawable extends AnimationDrawable {

	private FrameListener frameListener;
	private int frameIndex = 0;

	/**
	 * Construct an AnimationDrawable which is stopped by default.
	 */
	public GifAnimationDrawable(InputStream inStream, FrameListener aListener) {
		frameListener = aListener;
		GifDecoder gifData = new GifDecoder();
		gifData.read(inStream);
		for (int frameNum = 0; frameNum < gifData.getFrameCount(); ++frameNum) {
			Bitmap frame = gifData.getFrame(frameNum);
			if (frame != null) {
				BitmapDrawable frameDrawable = new BitmapDrawable(frame);
				frameDrawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
				addFrame(frameDrawable, gifData.getDelay(frameNum));
				if (frameNum == 0) {
					// The drawable's bounds come from the first frame only, and only if that frame
					// decoded.
					setBounds(0, 0, frame.getWidth(), frame.getHeight());
				}
			}
		}
	}

	public interface FrameListener {
		public void onFrameAdvanced();
	}

	public void nextFrame() {
		// Wraps to 0 after the last frame, so with 3 frames index 2 becomes 0; if no frames were
		// added, the modulo by zero throws ArithmeticException.
		frameIndex = (frameIndex + 1) % getNumberOfFrames();
		if (frameListener != null) {
			frameListener.onFrameAdvanced();
		}
	}

	public int getCurrentDuration() {
		return getDuration(frameIndex);
	}

	public Drawable getCurrentFrame() {
		return getFrame(frameIndex);
	}
}
