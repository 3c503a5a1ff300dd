/*
 * Shared image loader that puts a file's image on an ImageView. It serves decoded bitmaps from a
 * soft-reference map while they are still held, and otherwise starts a BitmapLoadThread. The
 * thread decodes the file, stores the result through cacheBitmap and posts an ImageDisplayTask to
 * handler, which calls setBitmapOnView. Each view's tag holds the path last requested for it.
 * Decoding reads the bounds first and picks a power-of-two sample size so the result fits 256 by
 * 256 for thumbnails, or the screen size otherwise.
 */
package com.sollero.toozoo.uploadphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * Created together with the loader, so it posts to the looper of the thread that first calls
	 * getInstance; the adapters call it from getView.
	 */
	public Handler handler = new Handler();
	public final String tag = getClass().getSimpleName();
	
	public static ImageLoader getInstance(Context context){
		if(instance == null){
			synchronized (ImageLoader.class) {
				instance = new ImageLoader(context);
			}
		}
		return instance;
	}
	
	/**
	 * Maps a path key to a SoftReference to its bitmap. The garbage collector may clear these
	 * references, so a hit can still yield null.
	 */
	private HashMap cache = new HashMap();
	private Context context;

	public ImageLoader(Context context) {
		// The application context is kept when present, so the shared instance does not hold the
		// calling activity.
		if(context.getApplicationContext()!=null){
			this.context = context.getApplicationContext();
		}else{
		  this.context = context;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = this.context.getResources().getDisplayMetrics();
		// The screen size is read once here and limits full-size decodes.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public void cacheBitmap(String path, Bitmap bitmap) {
		if(TextUtils.isEmpty(path)||bitmap==null)
			return;
		SoftReference ref = new SoftReference(bitmap);
		cache.put(path, ref);
	}
	
	public void displayImage(ImageView imageView, String thumbnailPath,
			String originalPath){
		displayImage(imageView, thumbnailPath, originalPath,true);
	}
	
	public void displayImage(ImageView imageView, String thumbnailPath,
			String originalPath, boolean thumbnailAvailable) {
		if(TextUtils.isEmpty(thumbnailPath)&&TextUtils.isEmpty(originalPath)) {
			Log.e(tag,"no paths pass in");
			return;
		}
		// Skips the reload when the view is already tagged with originalPath. When a thumbnail is
		// used, the tag holds the thumbnail path instead.
		if(imageView.getTag()!=null&&imageView.getTag().equals(originalPath))
			return;
		String path;
		clearBackground(imageView);
		// The thumbnail path is preferred unless it is empty or thumbnailAvailable is false; the
		// case where both paths are empty already returned above.
		if (TextUtils.isEmpty(thumbnailPath) || !thumbnailAvailable)
			if (TextUtils.isEmpty(originalPath))
				return;
			else
				path = originalPath;
		else
			path = thumbnailPath;
		// The tag is set before loading so the view records the path it is waiting for.
		imageView.setTag(path);
		Bitmap bitmap = null;

		// thumbnails are cached under the path with the 256x256 size appended
		if (cache.containsKey(thumbnailAvailable ? path + 256 + 256 : path)) {
			bitmap = (Bitmap) ((SoftReference) cache
					.get(thumbnailAvailable ? path + 256 + 256 : path)).get();
			// A cleared reference falls through to a new load.
			if (bitmap != null) {
				setBitmapOnView(imageView, bitmap, path);
				return;
			}
		}
		// Clears the old image so a recycled view does not show another item while the thread
		// runs.
		imageView.setImageBitmap(null);
		new BitmapLoadThread(this,path, thumbnailPath, originalPath,
				thumbnailAvailable,imageView).start();;
	}

	void setBitmapOnView(ImageView imageView, Bitmap bitmap, String path) {
		// A failed decode is ignored, so the view keeps its cleared image.
		if(imageView==null||bitmap==null||path==null)
			return;
		imageView.setImageBitmap(bitmap);
		imageView.setTag(path);
	}
	
	private  void clearBackground(ImageView imageView){
    	imageView.setBackgroundResource(0);
	}
	
	private int screenWidth;
	private int screenHeight;
	public Bitmap decodeSampledBitmap(String path, boolean thumbnail)
			throws IOException {
		BufferedInputStream stream = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so the file is
		// opened again for the real decode.
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		if (thumbnail) {
			// Finds the smallest shift i that brings both sides to at most 256. For example,
			// 4000x3000 needs i = 4 (250x187), which gives inSampleSize 16.
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= 256)
						&& (options.outHeight >> i <= 256)) {
					break;
				}
				i += 1;
			}

			stream = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			// finally closes the second stream whether or not decoding throws.
			try {
				return BitmapFactory.decodeStream(stream, null, options);
			} finally {
				stream.close();
			}
		} else {
			// Same search against the screen size. On a 1080x1920 screen, a 4000x3000 image stops
			// at i = 2 (1000x750), which gives sample size 4.
			int i = 0;
			while (true) {
				if ((options.outWidth >> i <= screenWidth)
						&& (options.outHeight >> i <= screenHeight)) {
					break;
				}
				i += 1;
			}

			stream = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			try {
				return BitmapFactory.decodeStream(stream, null, options);
			} finally {
				stream.close();
			}
		}
	}
}
