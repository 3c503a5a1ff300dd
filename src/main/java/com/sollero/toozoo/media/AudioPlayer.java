/*
 * Wraps one MediaPlayer for a single playback. The constructor starts preparing at once, and
 * onPrepared starts playback. Every state change goes through setState, which reports it to the
 * listener. A main-thread task polls the position every 200 ms while playing. Once playback
 * finishes, is stopped or fails, the MediaPlayer is released, so the instance cannot play again
 * and a new one is needed.
 */
package com.sollero.toozoo.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一段音频（本地文件或网络地址），创建后即开始播放。
 * 状态：-1 停止（或播放结束），1 播放中，2 暂停，3 缓冲中。
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mediaPlayer;
	private String url;
	private int state = -1;
	private int progress = 0;
	private PlaybackListener listener;
	private MediaPlayer.OnCompletionListener completionListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself only while state is 1, so it stops on its own when playback pauses or
	 * ends. Position 3000 ms of 12000 ms stores 25 and reports 25.0. Nothing is updated until both
	 * duration and position are positive.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (state == 1) {
				int duration = mediaPlayer.getDuration();
				int position = mediaPlayer.getCurrentPosition();
				if (duration > 0 && position > 0) {
					progress = position * 100 / duration;
					if (listener != null) {
						listener.onProgress(position * 100f / duration);
					}
				}
				handler.postDelayed(this, 200);
			}
		}
	};

	/** local 为 true 时是本地文件，立即准备好并播放；否则是网络地址，先缓冲 */
	public AudioPlayer(String url, boolean local) {
		this.url = url;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
			if (local) {
				mediaPlayer.prepare();
				// Called directly so playback starts right after the synchronous prepare.
				onPrepared(mediaPlayer);
			} else {
				// Stays in the buffering state until onPrepared starts playback.
				state = 3;
				mediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the player is released and state stays -1, with no listener
			// callback, because no listener can be set before the constructor returns.
			release();
		}
	}

	public String getUrl() {
		return url;
	}

	public int getState() {
		return state;
	}

	/** 播放进度（百分比） */
	public int getProgress() {
		return progress;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	public void pause() {
		if (state == 1) {
			mediaPlayer.pause();
			setState(2);
		}
	}

	public void resume() {
		if (state == 2) {
			mediaPlayer.start();
			setState(1);
			// Restarts progress polling, which stopped when state left 1.
			handler.post(progressTask);
		}
	}

	public void stop() {
		// Ignored when already stopped, so a second stop, or a stop after completion, does not
		// release again.
		if (state != -1) {
			release();
			setState(-1);
			if (listener != null) {
				listener.onProgress(0);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(1);
		handler.post(progressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		setState(-1);
		if (listener != null) {
			listener.onProgress(0);
		}
		if (completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		stop();
		return true;
	}

	private void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	private void release() {
		// Sets state without notifying; stop and onCompletion call setState(-1) afterwards to
		// report it.
		state = -1;
		progress = 0;
		handler.removeCallbacks(progressTask);
		mediaPlayer.release();
	}
}
