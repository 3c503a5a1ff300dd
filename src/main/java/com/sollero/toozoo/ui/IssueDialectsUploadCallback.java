/*
 * Resumes a dialect post once its picture upload returns. The image id is set as the post's photo
 * id, and the same builder and view go back to createVoice to send the post.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.net.ImageLoader;

/**
 * 发布方言的图片上传完成：记下图片 id，再发布声音（命令 1020）。
 */
class IssueDialectsUploadCallback implements ImageLoader.ImageHandler {
	final IssueDialectsActivity activity;
	private final ClientProtos.VoiceInfo.Builder voice;
	private final View view;

	IssueDialectsUploadCallback(IssueDialectsActivity activity, ClientProtos.VoiceInfo.Builder voice, View view) {
		this.activity = activity;
		this.voice = voice;
		this.view = view;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		// Fields set on the builder before the upload stay in place; only the photo id is added.
		voice.setPhotoID(imageInfo.getId());
		activity.createVoice(voice, view);
	}
}
