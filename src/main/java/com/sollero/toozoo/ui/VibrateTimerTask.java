/*
 * Each run happens on the timer's thread and posts a RecordTimeTick to the main looper. The time
 * display update and the recording stop therefore run on the main thread.
 */
package com.sollero.toozoo.ui;

import android.os.Handler;
import android.os.Vibrator;

import java.util.TimerTask;

/**
 * 录音计时任务，在主线程中更新录音时间
 */
class VibrateTimerTask extends TimerTask {
	
	private final Vibrator vibrator;
	final CommentActivity activity;
	
	VibrateTimerTask(final CommentActivity activity, final Vibrator vibrator) {
		this.activity = activity;
		this.vibrator = vibrator;
	}

	@Override
	public void run() {
        new Handler(activity.getMainLooper()).post(new RecordTimeTick(this, vibrator));
	}
	
}
