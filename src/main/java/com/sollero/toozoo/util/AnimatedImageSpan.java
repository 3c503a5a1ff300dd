/*
 * Draws the current frame of a GifAnimationDrawable inline in text and keeps it moving. start
 * posts an AnimationTickRunnable, which advances the drawable's frame index and reposts itself;
 * getSize and draw read whichever frame is current at the time. stop only raises the flag that the
 * runnable checks on its next tick.
 */
package com.sollero.toozoo.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {

    boolean stopped = false;

    Drawable drawable;

    public AnimatedImageSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        // The constructor's drawable must be a GifAnimationDrawable or this cast throws
        // ClassCastException; the frame returned changes each time nextFrame runs.
        return ((GifAnimationDrawable) drawable).getCurrentFrame();
    }

    @Override public int getSize(Paint paint, CharSequence text,
                                 int start, int end,
                                 Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d != null ? d.getBounds() : null;

        if (fm != null && rect != null) {
            // Puts the whole frame above the baseline: a frame 48 pixels high gives ascent -48 and
            // descent 0, and the returned width is bounds.right.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect != null ? rect.right : 0;
    }

    @Override public void draw(Canvas canvas, CharSequence text,
                               int start, int end, float x,
                               int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) return;
        canvas.save();

        // Lines the frame's bottom edge up with the line's bottom; with bottom 60 and a 48-high
        // frame the canvas moves down 12.
        int transY = bottom - b.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public void stop() {
        stopped = true;
    }

    public void start() {
        stopped = false;
        // The Handler binds to the calling thread's Looper, so start must run on a Looper thread
        // such as the main thread, and every tick runs there.
        Handler handler = new Handler();
        handler.post(new AnimationTickRunnable(this, handler));
    }
}
