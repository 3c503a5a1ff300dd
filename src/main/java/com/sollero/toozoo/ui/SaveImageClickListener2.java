/*
 * Saves the image shown in the preview to the app image directory as a JPEG named by the current
 * time in milliseconds, then shows a toast with the saved path or a failure notice.
 */
package com.sollero.toozoo.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageClickListener2 implements View.OnClickListener{
	final PreviewBigImageActivity activity;
	
	SaveImageClickListener2(PreviewBigImageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The drawable is cast to BitmapDrawable, so the view must be showing a bitmap; when it
		// shows nothing, the click does nothing.
		BitmapDrawable drawable = (BitmapDrawable) activity.imageView.getDrawable();
		if(drawable != null){
			Bitmap bitmap = drawable.getBitmap();
			File file = new File(AppEnvironment.imageDir, System.currentTimeMillis() + ".jpg");
			// If a file with that name already exists, nothing is written and no toast is shown.
			if(!file.exists()){
				// Parent directories are created first so that opening the stream does not fail on
				// a missing folder.
				file.getParentFile().mkdirs();
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					Toast.makeText(activity, "保存成功:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
				} finally {
					// The stream is closed in finally whether or not writing succeeded.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}	
		}
	}
	
}
