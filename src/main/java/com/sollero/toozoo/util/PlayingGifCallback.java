/*
 * Redraws the given TextView on each GIF frame advance; postInvalidate allows calls from outside
 * the UI thread.
 */
package com.sollero.toozoo.util;

import android.widget.TextView;

class PlayingGifCallback implements GifAnimationDrawable.FrameListener {

    private final TextView view;

    PlayingGifCallback(final TextView view) {
        this.view = view;
    }

    @Override
    public void onFrameAdvanced() {
        view.postInvalidate();
    }

}
