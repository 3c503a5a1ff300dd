/*
 * Carries on an image-text post once its recording is uploaded. The returned id becomes the post's
 * audio id, and the same builder and view go back to the activity's createVoice to send it.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.net.ImageLoader;

/**
 * 图语帖的录音上传完成：记下音频 id，再发帖（命令 1020）。
 */
class ImageTextAudioUploadCallback implements ImageLoader.ImageHandler {
	final ImageTextActivity activity;
	private final ClientProtos.VoiceInfo.Builder builder;
	private final View view;

	ImageTextAudioUploadCallback(ImageTextActivity activity, ClientProtos.VoiceInfo.Builder builder, View view) {
		this.activity = activity;
		this.builder = builder;
		this.view = view;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		// The upload reply is an ImageInfo even for audio; only its id is used.
		builder.setAudioID(imageInfo.getId());
		activity.createVoice(builder, view);
	}
}
