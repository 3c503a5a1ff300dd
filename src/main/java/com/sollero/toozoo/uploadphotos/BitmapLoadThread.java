/*
 * Background thread that decodes one image for ImageLoader, caches the result and posts an
 * ImageDisplayTask through the loader's handler, so the view is updated on that handler's thread.
 * It tries the ready-made thumbnail file first and falls back to a sampled decode of the original.
 */
package com.sollero.toozoo.uploadphotos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class BitmapLoadThread extends Thread {

	final ImageLoader imageLoader;
	Bitmap bitmap;
	private final String path;
	private final String originalPath;
	private final boolean thumbnail;
	private final ImageView imageView;
	private final String thumbnailPath;

	BitmapLoadThread(ImageLoader imageLoader, String path, String thumbnailPath,
			String originalPath, boolean thumbnail, ImageView imageView) {
		this.imageLoader = imageLoader;
		this.path = path;
		this.thumbnailPath = thumbnailPath;
		this.originalPath = originalPath;
		this.thumbnail = thumbnail;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		try {
			// The thumbnail file is read directly only when the chosen path is the thumbnail path.
			// A null result or a failed decode leaves bitmap null, which triggers the sampled
			// decode below.
			if (path != null && path.equals(thumbnailPath)) {
				bitmap = BitmapFactory.decodeFile(path);
			}
			if (bitmap == null)
				bitmap = imageLoader.decodeSampledBitmap(originalPath,
						thumbnail);
		} catch (Exception e) {
		}
		if (bitmap != null) {
			// Thumbnail decodes are stored under the same key suffix that displayImage looks up,
			// e.g. "a.jpg" becomes "a.jpg256256".
			if (thumbnail)
				imageLoader.cacheBitmap(path + 256 + 256, bitmap);
			else
				imageLoader.cacheBitmap(path, bitmap);
		}
		// This is posted even when decoding failed, and setBitmapOnView then ignores the null
		// bitmap.
		imageLoader.handler.post(new ImageDisplayTask(this, imageView,path));

	}

}
