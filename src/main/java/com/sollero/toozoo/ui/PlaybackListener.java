/*
 * Ignores buffering and state changes and swaps the preview icon on each progress report, using
 * autoPlay as a toggle.
 */
package com.sollero.toozoo.ui;

import android.media.MediaPlayer;

import com.sollero.toozoo.R;

/**
 * 录音试听的播放回调：播放时显示暂停图标，播放结束（进度 0）后恢复试听图标。
 */
class PlaybackListener implements com.sollero.toozoo.media.PlaybackListener {
	final RecordingActivity activity;

	PlaybackListener(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onProgress(float percent) {
		// A zero report while autoPlay is set shows the pause icon and clears the flag; any other
		// report shows the play icon, empties the status text and sets the flag again.
		if (percent == 0f && activity.autoPlay) {
			activity.prepareImage.setImageResource(R.drawable.pauseing);
			activity.autoPlay = false;
		} else {
			activity.prepareImage.setImageResource(R.drawable.playing);
			activity.stateText.setText("");
			activity.autoPlay = true;
		}
	}
}
