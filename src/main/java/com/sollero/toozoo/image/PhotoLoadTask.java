/*
 * Decodes the image at path, scaled to width and height, in the background and shows it in a
 * PhotoView. Before decoding, a nonzero EXIF rotation degree shows the progress bar and hides the
 * photo; otherwise the photo stays visible. Afterwards the bar is hidden and the photo is shown.
 */
package com.sollero.toozoo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.util.ImageCache;
import com.sollero.toozoo.widget.PhotoView;

public class PhotoLoadTask extends AsyncTask {
	private Context context;
	private String path;
	private PhotoView photoView;
	private ProgressBar progressBar;
	private int width;
	private int height;

	public PhotoLoadTask(Context context, String path, PhotoView photoView, ProgressBar progressBar,int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.progressBar = progressBar;
		this.width = width;
		this.height = height;
	}
	@Override
	protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the background work. For example, a degree of 90 makes
        // the progress bar visible.
        int degree = ImageUtils.readPictureDegree(path);
		if(degree != 0){
			progressBar.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
		
    }
	
	@Override
	protected Object doInBackground(Object... params) {
		return decodeImage();
	}

	@Override
	protected void onPostExecute(Object result) {
		showImage((Bitmap) result);
	}

	
    protected Bitmap decodeImage(Void... params) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    protected void showImage(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
        if(bitmap != null){
        	// Only a successful decode is cached under path.
        	ImageCache.getInstance().put(path, bitmap);
		}else{
			// The default drawable is shown but not cached, so a later load tries the path again.
			bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.default_img);
		}
        photoView.setImageBitmap(bitmap);
    }
	
}
