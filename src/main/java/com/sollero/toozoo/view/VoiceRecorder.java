/*
 * Drives a hold-to-record, tap-to-play voice control as a touch listener, moving through three
 * states held in state. Pressing in state 0 starts a MediaRecorder writing a new AMR file and
 * moves to 1. Releasing or cancelling stops it, and a clip under MIN_DURATION is deleted,
 * returning to 0. Otherwise it moves to 2 and shows the optional rerecord views. In state 2 each
 * tap starts or stops a MediaPlayer on filePath, and setState lets the caller leave state 2 after
 * stopping playback.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * 录音按钮的控制器，设为录音按钮的OnTouchListener。
 * 状态0：按住录音，松开结束；状态1：正在录音；状态2：已有录音，点击试听或停止试听。
 * 录好后显示重录区域和发布、重录按钮。
 */
public class VoiceRecorder implements View.OnTouchListener {

	// 短于1秒的录音作废
	private static final long MIN_DURATION = 1000;

	private Context context;
	private int type;
	/**
	 * 0 is idle, 1 is recording and 2 is holding a finished file; only onTouch, the recording
	 * methods and setState change it.
	 */
	private int state;
	private String filePath = "";
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Event time of the ACTION_DOWN that started recording, on the same clock as
	 * MotionEvent.getEventTime, so subtracting it gives milliseconds.
	 */
	private long startTime;
	private LinearLayout rerecordLayout;
	private TextView issueButton;
	private TextView rerecordButton;

	public VoiceRecorder(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Stops any playback before switching, so leaving state 2 never leaves a clip playing; the
	 * recorder and the views are not touched.
	 */
	public void setState(int state) {
		stopPlaying();
		this.state = state;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setRerecordLayout(LinearLayout layout) {
		this.rerecordLayout = layout;
	}

	public void setActionButtons(TextView issueButton, TextView rerecordButton) {
		this.issueButton = issueButton;
		this.rerecordButton = rerecordButton;
	}

	/**
	 * Returns true for every event so the listener keeps getting the gesture through ACTION_UP; a
	 * cancel ends a recording like a release but never starts playback.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (state == 0)
				startRecording(v, event.getEventTime());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: down at event time 5000 and up at 5800 gives 800 ms, which stopRecording
			// discards as shorter than MIN_DURATION.
			if (state == 1)
				stopRecording(v, event.getEventTime() - startTime);
			else if (state == 2 && event.getAction() == MotionEvent.ACTION_UP)
				togglePlaying();
			break;
		}
		return true;
	}

	private void startRecording(View v, long time) {
		// Falls back to the app cache directory when no audio directory is set; mkdirs makes sure
		// the folder exists before the recorder opens the file.
		String dir = AppEnvironment.audioDir != null ? AppEnvironment.audioDir
				: context.getCacheDir().getAbsolutePath() + "/";
		new File(dir).mkdirs();
		// Type and the current millisecond go into the name, so each recording gets its own file.
		String path = dir + "voice_" + type + "_" + System.currentTimeMillis() + ".amr";
		recorder = new MediaRecorder();
		// The setup calls run in MediaRecorder's required order (source, format, encoder, output,
		// prepare, start); breaking it throws IllegalStateException, which the RuntimeException
		// branch catches.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			// On failure the recorder is released and state stays 0, so the next press tries again
			// and the following release is ignored.
			recorder.release();
			recorder = null;
			Toast.makeText(context, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			Toast.makeText(context, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// Path, start time and state change only after start succeeds.
		filePath = path;
		startTime = time;
		state = 1;
		if (v instanceof ImageView)
			((ImageView) v).setImageResource(R.drawable.rec_ing);
	}

	private void stopRecording(View v, long duration) {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时stop会失败，按太短处理
			duration = 0;
		}
		// Released on both paths, so each recording session builds a fresh MediaRecorder.
		recorder.release();
		recorder = null;
		// A too-short clip is deleted and everything returns to state 0, as if the press had not
		// happened.
		if (duration < MIN_DURATION) {
			new File(filePath).delete();
			filePath = "";
			state = 0;
			if (v instanceof ImageView)
				((ImageView) v).setImageResource(R.drawable.voicesignstartrecord);
			Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		state = 2;
		if (v instanceof ImageView)
			((ImageView) v).setImageResource(R.drawable.voicesignplay);
		if (rerecordLayout != null)
			rerecordLayout.setVisibility(View.VISIBLE);
		if (issueButton != null)
			issueButton.setVisibility(View.VISIBLE);
		if (rerecordButton != null)
			rerecordButton.setVisibility(View.VISIBLE);
	}

	private void togglePlaying() {
		// A non-null player means playback is running, because stopPlaying nulls it on a tap, on
		// completion and on failure.
		if (player != null) {
			stopPlaying();
			return;
		}
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists())
			return;
		player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			// Releasing on completion makes the next tap start playback again rather than stop it.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
			// prepare is synchronous, so playback starts within this call.
			player.prepare();
			player.start();
		} catch (IOException e) {
			stopPlaying();
		}
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
