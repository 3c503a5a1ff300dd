/*
 * Stores the uploaded image id as the photo id on a shared VoiceInfo builder; it sends nothing
 * itself.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.net.ImageLoader;

/**
 * 图语帖的图片上传完成：把图片 id 记在同一个 builder 上，帖子由录音上传的回调发出。
 */
class AudioImageUploadCallback implements ImageLoader.ImageHandler {
	final ImageTextActivity activity;
	private final ClientProtos.VoiceInfo.Builder builder;

	AudioImageUploadCallback(ImageTextActivity activity, ClientProtos.VoiceInfo.Builder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		// Changes the builder passed in, so the post includes the photo only if this runs before
		// the builder is built.
		builder.setPhotoID(imageInfo.getId());
	}
}
