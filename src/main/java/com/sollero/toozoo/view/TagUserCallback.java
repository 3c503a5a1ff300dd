/*
 * Playback listener for one guess row. It swaps the play button's image to follow the player state
 * and forwards progress to the progress bar that VoteGuessItemLayout keeps in a static field.
 * Progress therefore goes to whichever bar that field holds, not to a bar owned by this row.
 */
package com.sollero.toozoo.view;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.media.PlaybackListener;

/**
 * 竞猜声音的播放回调：播放或缓冲中显示暂停图标，否则显示播放图标；进度画在当前播放行的进度条上。
 */
class TagUserCallback implements PlaybackListener {
	final VoteGuessItemLayout layout;
	private final View playView;

	TagUserCallback(VoteGuessItemLayout layout, View playView) {
		this.layout = layout;
		this.playView = playView;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onStateChanged(int state) {
		// playView is cast to ImageView here, so the view passed in must be one.
		if (state == 1 || state == 3) {
			((ImageView) playView).setImageResource(R.drawable.new_pause);
		} else {
			((ImageView) playView).setImageResource(R.drawable.new_play);
		}
	}

	@Override
	public void onProgress(float percent) {
		if (VoteGuessItemLayout.playingProgressBar != null) {
			// The percent is truncated, so 42.9 shows as 42, and the bar clamps it to 0–100.
			VoteGuessItemLayout.playingProgressBar.setProgress((int) percent);
		}
	}
}
