/*
 * Playback listener tied to one dialect list row. It mirrors the player state on DialectFragment's
 * shared play button and progress bar. When progress comes back to 0 it also restores the row's
 * idle image and hides playLayout, and position decides which idle image the row gets.
 */
package com.sollero.toozoo.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.media.PlaybackListener;

class DialectPlayerListener implements PlaybackListener {

    final DialectFragment owner;

    private final int position;
    private final ImageView imageView;

    DialectPlayerListener(DialectFragment dialectfragment, int i, ImageView imageview) {
        super();
        owner = dialectfragment;
        position = i;
        imageView = imageview;
    }

    @Override
    public void onStateChanged(int i) {
        switch (i) {
            // States -1 and 2 both show the play icon and state 1 shows pause. Any other state
            // leaves the icon as it is.
            case -1:
            case 2:
                owner.playButton.setImageResource(R.drawable.new_play);
                break;
            case 1:
                owner.playButton.setImageResource(R.drawable.new_pause);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(float f) {
        // progress 0 means playback has finished: reset the icons
        if (f == 0.0F && owner.playButton != null) {
            // Row 0 gets a different idle image than every other row.
            if (position != 0) {
                imageView.setImageResource(R.drawable.change_left_play3);
            } else {
                imageView.setImageResource(R.drawable.playanim_s);
            }
            imageView.setTag(null);
            owner.playLayout.setVisibility(View.GONE);
            owner.playButton.setImageResource(R.drawable.new_play);
        }
        // currentProgressBar is static and shared, so the update goes to whichever bar is current
        // at the time. The float is cut to an int, e.g. 42.7 becomes 42.
        if (DialectFragment.currentProgressBar != null) {
            DialectFragment.currentProgressBar.setProgress((int) f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
    }
}
