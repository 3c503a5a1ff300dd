/*
 * Runs on the main thread once per recording timer tick. It shows the elapsed seconds and counts
 * up, and warns when the count is between 50 and 60. Past 60 it stops the recording and sends it.
 */
package com.sollero.toozoo.ui;

import android.os.Vibrator;
import android.view.Gravity;
import android.widget.Toast;

class RecordTimeTick implements Runnable {
	
	final VibrateTimerTask task;
	private final Vibrator vibrator;

	RecordTimeTick(final VibrateTimerTask task, final Vibrator vibrator) {
		this.task = task;
		this.vibrator = vibrator;
	}
	
	@Override
	public void run() {
        if (task.activity.recordSeconds >= 50 && task.activity.recordSeconds <= 60 && task.activity.sendable) {
        	Toast t = Toast.makeText(task.activity, "录音时间不能超过60秒", Toast.LENGTH_SHORT);
        	t.setGravity(Gravity.CENTER, 0, 0);
        	t.show();
        	
        	// Clearing sendable keeps this branch from running again on the following ticks.
        	task.activity.sendable = false;
        } else if (task.activity.recordSeconds > 60) {
        	vibrator.vibrate(new long[] {0, 100}, -1);
        	task.activity.audioLength = 60;
        	task.activity.recorder.stop();
			task.activity.sendComment();
        	task.activity.recordPopup.dismiss();
        	task.activity.recordTimer.cancel();
        	// Resets the count and returns before the text update, so the popup stays at 60 s and
        	// never shows 61 s.
        	task.activity.recordSeconds = 0;
        	return;
        }
        task.activity.recordPopup.timeText.setText(task.activity.recordSeconds + " s");
        task.activity.recordSeconds += 1;
    }
	
}
