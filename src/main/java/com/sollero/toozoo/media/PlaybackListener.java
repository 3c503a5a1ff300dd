package com.sollero.toozoo.media;

import android.media.MediaPlayer;

/**
 * AudioPlayer 的播放回调。状态：-1 停止（或播放结束），1 播放中，2 暂停，3 缓冲中；
 * 进度为百分比，播放结束或停止时回调 0。
 */
public interface PlaybackListener {

	void onBufferingUpdate(MediaPlayer mp, int percent);

	void onStateChanged(int state);

	void onProgress(float percent);
}
