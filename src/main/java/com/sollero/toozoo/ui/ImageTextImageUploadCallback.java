/*
 * Carries on an image-text post once its picture is uploaded. The returned id is set as the photo
 * id, and the builder goes back to createVoice together with the view.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.net.ImageLoader;

/**
 * 图文帖的图片上传完成：记下图片 id，再发帖（命令 1020）。
 */
class ImageTextImageUploadCallback implements ImageLoader.ImageHandler {
	final ImageTextActivity activity;
	private final ClientProtos.VoiceInfo.Builder builder;
	private final View view;

	ImageTextImageUploadCallback(ImageTextActivity activity, ClientProtos.VoiceInfo.Builder builder, View view) {
		this.activity = activity;
		this.builder = builder;
		this.view = view;
	}

	@Override
	public void onUploadImage(ClientProtos.ImageInfo imageInfo) {
		// This is the builder the activity started, so the fields it set earlier stay in the post
		// that is sent.
		builder.setPhotoID(imageInfo.getId());
		activity.createVoice(builder, view);
	}
}
