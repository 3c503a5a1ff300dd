/*
 * Runs on the UI thread after a download finishes. It decodes the saved file scaled to the screen,
 * shows it or the placeholder, caches it, and closes the progress dialog.
 */
package com.sollero.toozoo.ui;

import android.util.DisplayMetrics;

import com.easemob.util.ImageUtils;
import com.sollero.toozoo.util.ImageCache;

class DownloadSuccessRunnable implements Runnable{
	final DownloadCallback parent;
	
	DownloadSuccessRunnable(DownloadCallback parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		DisplayMetrics metrics = new DisplayMetrics();
		parent.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Decoding is bounded by the screen's pixel width and height read just above.
		parent.activity.bitmap = ImageUtils.decodeScaleImage(parent.activity.imagePath, width, height);
		if (parent.activity.bitmap == null) {
			parent.activity.imageView.setImageResource(parent.activity.placeholderRes);
		} else {
			parent.activity.imageView.setImageBitmap(parent.activity.bitmap);
			ImageCache.getInstance().put(parent.activity.imagePath, parent.activity.bitmap);
			// loaded is set only when decoding returned a bitmap, which is also the only case
			// where the bitmap is put in the cache under imagePath.
			parent.activity.loaded = true;
		}
		if(parent.activity.progressDialog != null){
			parent.activity.progressDialog.dismiss();
		}
	}
	
}
