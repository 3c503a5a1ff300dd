/*
 * Image callback that decodes the file at task.path with AppUtils.decodeSampledBitmap and sets it
 * on the target ImageView; a null bitmap or target leaves the view as it was.
 */
package com.sollero.toozoo.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sollero.toozoo.util.AppUtils;

class ImageViewCallback implements ImageLoader.ImageCallback {
    final ImageLoader owner;
        
    ImageViewCallback(ImageLoader loader) {
        owner = loader;
    }

    @Override
    public void onLoaded(ImageLoader.ImageTask task, String path) {
        Bitmap bmp = AppUtils.decodeSampledBitmap(task.path);
        if (bmp != null && task.target != null) {
            ((ImageView) task.target).setImageBitmap(bmp);
        }
    }
}
