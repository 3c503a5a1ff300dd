/*
 * Image callback that takes the Bitmap returned for task.path and installs it as the background
 * drawable of the task's target View; a null bitmap or target changes nothing, and any Throwable
 * is printed and swallowed.
 */
package com.sollero.toozoo.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class BackgroundCallback implements ImageLoader.ImageCallback {
    final ImageLoader owner;
        
    BackgroundCallback(ImageLoader loader) {
        owner = loader;
    }
    
    @Override
    public void onLoaded(final ImageLoader.ImageTask task, String path) {
        try {
            Bitmap bmp = m.framework.b.g.b(task.path);
            if (bmp != null && task.target != null) {
                BitmapDrawable drawable = new BitmapDrawable(bmp);
                ((View) task.target).setBackgroundDrawable(drawable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
