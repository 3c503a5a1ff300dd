/*
 * Runnable queued on ImageTaskQueue that asks the media helper for the bucket list and sends it in
 * a Message to the activity's handler, where BucketListHandler installs it.
 */
package com.sollero.toozoo.uploadphotos;

import android.os.Message;

import java.util.List;

class LoadBucketsTask implements Runnable {

	final SeletePhotoActivity activity;
	LoadBucketsTask(SeletePhotoActivity seletePhotoActivity) {
		activity = seletePhotoActivity;
	}

	@Override
	public void run() {
		List buckets = activity.mediaHelper.getBuckets(false);
		Message message = new Message();
		message.obj = buckets;
		activity.handler.sendMessage(message);
	}

}
