/*
 * Advances the span's frame once per tick and reposts itself after the new frame's duration, so
 * each frame stays up for its own delay; once the span's stopped flag is set it stops the drawable
 * and posts nothing more.
 */
package com.sollero.toozoo.util;

import android.os.Handler;

class AnimationTickRunnable implements Runnable {
    final AnimatedImageSpan span;
    private final Handler handler;

    AnimationTickRunnable(AnimatedImageSpan span, Handler handler) {
        this.span = span;
        this.handler = handler;
    }

    @Override
    public void run() {
        ((GifAnimationDrawable) span.drawable).nextFrame();

        if (!span.stopped) {
            handler.postDelayed(this, ((GifAnimationDrawable) span.drawable).getCurrentDuration());
        } else {
            ((GifAnimationDrawable) span.drawable).stop();
        }
    }
}
