/*
 * Runs off the main thread. It downloads an avatar bitmap, posts it to the activity's handler as
 * message 2 for display, and uploads it; BitmapUploadCallback then records the new id.
 */
package com.sollero.toozoo.ui;

import android.graphics.Bitmap;

import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AppUtils;

/**
 * 下载第三方账号的头像：显示出来（handler 消息 2），并上传作为头像。
 */
class AvatarDownloadThread extends Thread {
	final RegFinishActivity activity;
	private final String url;

	AvatarDownloadThread(RegFinishActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Bitmap bitmap = AppUtils.downloadAvatar(url);
		// After a failed download nothing is shown or uploaded.
		if (bitmap != null) {
			activity.avatarBitmap = bitmap;
			activity.handler.sendMessage(activity.handler.obtainMessage(2, bitmap));
			ImageLoader.upload("upload_image", bitmap, new BitmapUploadCallback(activity));
		}
	}
}
