/*
 * Loads a chat image thumbnail in the background and binds it to an ImageView. execute must get
 * seven arguments in this order: thumb path, local path, remote path, chat type, view, activity,
 * message. The thumbnail file is preferred, and for sent messages the local file is the fallback;
 * both are decoded within 160x160. On success the bitmap is cached under thumbPath, and the view
 * is tagged and given a preview click listener.
 */
package com.sollero.toozoo.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.sollero.toozoo.util.ImageCache;
import com.sollero.toozoo.util.NetworkUtil;

import java.io.File;

public class ImageLoadTask extends AsyncTask{
	
	Activity activity;
	private  ImageView imageView = null;
	String localFilePath = null;
	String thumbPath = null;
	String remotePath = null;

	EMMessage.ChatType chatType;
	EMMessage message = null;
	@Override
	protected Object doInBackground(Object... params) {
		return decodeImage(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showImage((Bitmap)result);
	}
	
	
	protected Bitmap decodeImage(Object... params){
		thumbPath = (String)params[0];
		localFilePath = (String)params[1];
		remotePath = (String)params[2];
		
		chatType = (EMMessage.ChatType)params[3];
		imageView = (ImageView)params[4];
		activity = (Activity)params[5];
		
		message = (EMMessage)params[6];
		Bitmap bitmap = null;
		
		// A received message with no thumbnail file yields null here.
		if(new File(thumbPath).exists()){
			bitmap = ImageUtils.decodeScaleImage(thumbPath, 160, 160);
		}
		else if(message.direct == EMMessage.Direct.SEND){
			bitmap = ImageUtils.decodeScaleImage(localFilePath, 160, 160);
		}
		return bitmap;
	}
	
	protected void showImage(Bitmap bitmap) {
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			ImageCache.getInstance().put(thumbPath, bitmap);
			imageView.setClickable(true);
			imageView.setTag(thumbPath);
			imageView.setOnClickListener(new PreviewClickListener(this));
		}
		else{
			// A null bitmap triggers a refetch only when the message status is FAIL and the
			// network is available; otherwise the view is left unchanged.
			if (message.status == EMMessage.Status.FAIL) {
				if (NetworkUtil.isAvailable()) {
					ImageTaskQueue.getInstance().enqueue(new FetchMessageRunnable(this));
		 		}
			 
		 	}
		 }
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	
	
}
