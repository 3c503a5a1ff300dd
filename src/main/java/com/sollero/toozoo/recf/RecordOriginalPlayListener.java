/*
 * Keeps RecordOriginalFragment's playing flag, play/pause icon and status text in step with the
 * progress its AudioPlayer reports.
 */
package com.sollero.toozoo.recf;

import android.media.MediaPlayer;

import com.sollero.toozoo.R;
import com.sollero.toozoo.media.PlaybackListener;

class RecordOriginalPlayListener implements PlaybackListener {
	final RecordOriginalFragment owner;
	
	RecordOriginalPlayListener(RecordOriginalFragment owner) {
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
		// Progress 0 while playing marks playback as ended; any other report, including 0 when not
		// playing, marks it as playing and clears the status text.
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
