/*
 * Listens to playback events and resets a play button's image once progress reports zero. It picks
 * one of two drawables based on the direction given at construction, then clears the view's tag.
 * The state-change and buffering callbacks leave the view unchanged.
 */
package com.sollero.toozoo.util;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.media.PlaybackListener;

/**
 * 
 * 此类的作用是根据播放器的状态改变按钮的图片
 * 
 */
class PlayButtonAnimator implements PlaybackListener {

  private final int direction;
  private final ImageView imageView;

  PlayButtonAnimator(int direction, ImageView imageView) {
    this.direction = direction;
    this.imageView = imageView;
  }
  
  @Override
  public void onStateChanged(int state) {
    switch (state) {
      default:
        return;
    }
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {

  }
  
  @Override
  public void onProgress(float pct) {
    // Only an exact 0 triggers the reset; any other fraction leaves the image as it is.
    if (pct == 0) {
      // Any nonzero direction selects the left-side image; only 0 selects the other one.
      if (direction != 0) {
        imageView.setImageResource(R.drawable.change_left_play3);
      } else {
        imageView.setImageResource(R.drawable.playanim_s);
      }
      // 清空视图TAG对象
      imageView.setTag(null);
    }
  }
}
