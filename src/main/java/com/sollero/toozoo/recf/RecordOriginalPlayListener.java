package com.sollero.toozoo.recf;

import android.media.MediaPlayer;

import com.sollero.toozoo.R;
import com.sollero.toozoo.audio.PlaybackListener;

class RecordOriginalPlayListener implements PlaybackListener {
	final RecordOriginalFragment owner;
	
	RecordOriginalPlayListener(RecordOriginalFragment owner) {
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
		if(currentProgress == 0f && owner.playing) {
			owner.prepareIcon.setImageResource(R.drawable.pauseing);
			owner.playing = false;
		}
		else {
			owner.prepareIcon.setImageResource(R.drawable.playing);
			owner.stateText.setText("");
			owner.playing = true;
		}
	}

}
