/*
 * Mirrors AudioPlayer progress into RecordchageFragment by flipping playbackFinished and passing
 * the rounded progress to the effect grid adapter.
 */
package com.sollero.toozoo.recf;

import android.media.MediaPlayer;

import com.sollero.toozoo.media.PlaybackListener;

class RecordchagePlayListener implements PlaybackListener {
	final RecordchageFragment owner;
	
	RecordchagePlayListener(RecordchageFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onStateChanged(int status) {
	}
	
	@Override
	public void onProgress(float currentProgress) {
		// Progress 0 while the flag is set clears it, and any other report sets it; a progress of
		// 42.6 reaches the adapter as 43.
		if(currentProgress == 0f && owner.playbackFinished){
			owner.playbackFinished = false;
		}
		else{
			owner.playbackFinished = true;
		}
		owner.adapter.setProgress(Math.round(currentProgress));
	}
}
