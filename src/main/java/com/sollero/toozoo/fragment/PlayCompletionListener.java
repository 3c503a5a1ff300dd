/*
 * Completion callback for one row's playback, bound to that row's icon. It resets the row and the
 * shared bottom controls.
 */
package com.sollero.toozoo.fragment;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.sollero.toozoo.R;

/**
 * 一段方言放完：行内图标和底部播放键回到“播放”，进度条归零。
 */
class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final LexiconFragment fragment;
	final ImageView playIcon;

	PlayCompletionListener(LexiconFragment fragment, ImageView playIcon) {
		this.fragment = fragment;
		this.playIcon = playIcon;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playIcon.setImageResource(R.drawable.playanim_s);
		playIcon.setTag(null);
		fragment.playButton.setImageResource(R.drawable.new_play);
		// playProgressBar is a static field that may not be set yet, so it is checked before it is
		// used.
		if (LexiconFragment.playProgressBar != null) {
			LexiconFragment.playProgressBar.setProgress(0);
		}
	}
}
