/*
 * Receives cloud download events for the image preview and forwards each one to the UI thread as a
 * runnable. Success decodes and shows the image, an error shows the placeholder, and progress
 * updates the dialog text.
 */
package com.sollero.toozoo.ui;

import android.util.Log;

import com.easemob.cloud.CloudOperationCallback;
import com.sollero.toozoo.R;

import java.io.File;

/**
 * 下载文件回调
 *
 */
class DownloadCallback implements CloudOperationCallback{
	final PreviewBigImageActivity activity;
	
	DownloadCallback(PreviewBigImageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		activity.runOnUiThread(new DownloadSuccessRunnable(this));
	}

	@Override
	public void onError(String msg) {
		Log.e("###", "offline file transfer error:" + msg);
		File temp = new File(activity.imagePath);
		// On error, any file at imagePath is deleted, so a failed download leaves nothing at that
		// path.
		if (temp.exists() && temp.isFile()) {
			temp.delete();
		}
		activity.runOnUiThread(new DownloadErrorRunnable(this));
	}

	@Override
	public void onProgress(int progress) {
		Log.d("ease", "Progress: " + progress);
		// The message prefix is read from resources on the callback's thread and then passed to
		// the runnable.
		final String message = activity.getResources().getString(R.string.Download_the_pictures_new);
		activity.runOnUiThread(new DownloadProgressRunnable(this, message, progress));
	}
	
}
