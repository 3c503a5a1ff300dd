/*
 * Keeps the label-class screen's playback controls in step with the player. Progress goes to the
 * shared static progress bar, and a progress of 0 resets the voice icon and hides the controls.
 * State changes swap the play and pause image on the button.
 */
package com.sollero.toozoo.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.media.PlaybackListener;

class LableClassPlayerListener implements PlaybackListener {

    final LableClassActivity activity;

    private final int playStyle;
    private final ImageView icon;

    LableClassPlayerListener(LableClassActivity activity, int playStyle, ImageView icon) {
        this.activity = activity;
        this.playStyle = playStyle;
        this.icon = icon;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onProgress(float percent) {
        // A progress of 0 is taken as end of playback. The icon reverts to the idle image that
        // matches playStyle: one image for 0, the other for any other value.
        if (percent == 0) { // 播放结束后，重置空间状态
            // 隐藏控制条
            if (activity.playButton != null) {
                if (playStyle == 0) {
                    icon.setImageResource(R.drawable.playanim_s);
                } else {
                    icon.setImageResource(R.drawable.change_left_play3);
                }
                icon.setTag(null);// 重置空语音状态
                activity.playLayout.setVisibility(View.GONE);
                activity.playButton.setImageResource(R.drawable.new_play);
            }
        }

        if (LableClassActivity.lastProgressBar != null) {
            // The float is truncated, so 42.7 shows as 42.
            LableClassActivity.lastProgressBar.setProgress((int) percent);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 1 shows the pause image, and -1 and 2 show the play image. Any other state leaves
        // the button unchanged.
        switch (state) {
            case 1:
                activity.playButton.setImageResource(R.drawable.new_pause);
                break;

            case -1:
            case 2:
                activity.playButton.setImageResource(R.drawable.new_play);
                break;
        }
    }
}
