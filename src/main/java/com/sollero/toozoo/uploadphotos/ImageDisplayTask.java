/*
 * Runnable posted to the loader's handler that passes the thread's decoded bitmap to
 * setBitmapOnView. It is posted after the bitmap field is written, and a null bitmap is ignored.
 */
package com.sollero.toozoo.uploadphotos;

import android.widget.ImageView;

class ImageDisplayTask implements Runnable {

	final BitmapLoadThread loadThread;
	private final ImageView imageView;
	private final String path;

	ImageDisplayTask(BitmapLoadThread loadThread, ImageView imageView,
			String path) {
		this.loadThread = loadThread;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void run() {
		loadThread.imageLoader.setBitmapOnView(imageView, loadThread.bitmap,
				path);
	}

}
