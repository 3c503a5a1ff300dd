package com.sollero.toozoo.recf;

import android.media.MediaPlayer;

import com.sollero.toozoo.audio.PlaybackListener;

class RecordchagePlayListener implements PlaybackListener {
	final RecordchageFragment owner;
	
	RecordchagePlayListener(RecordchageFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onStatusChanged(int status) {
	}
	
	@Override
	public void onPlayProgress(float currentProgress) {
		if(currentProgress == 0f && owner.playbackFinished){
			owner.playbackFinished = false;
		}
		else{
			owner.playbackFinished = true;
		}
		owner.adapter.setProgress(Math.round(currentProgress));
	}
}
