/*
 * Runs after an image download. It takes the Bitmap that g.b returns for task.path and, if the
 * bitmap carries a nine-patch chunk, sets it as the background of task.target. A null bitmap, a
 * null target or a missing chunk leaves the view unchanged.
 */
package com.sollero.toozoo.net;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.NinePatchChunk;

import m.framework.b.g;

/**
 * 9-patch图片下载完成回调
 */
class NinePatchCallback implements ImageLoader.ImageCallback {

	final ImageLoader loader;

	NinePatchCallback(ImageLoader imageLoader) {
		this.loader = imageLoader;
	}

	@Override
	public void onLoaded(ImageLoader.ImageTask task, String xfid) {
		try {
			Bitmap bm = g.b(task.path);
			if(bm != null && task.target != null) {
				byte[] dat = bm.getNinePatchChunk();
				if(NinePatch.isNinePatchChunk(dat)) {
					// The padding comes from the deserialized chunk, so the content insets match
					// the image's own layout.
					NinePatchDrawable d = new NinePatchDrawable(AppEnvironment.appContext.getResources(), bm, dat,
							NinePatchChunk.deserialize(dat).padding, null);
					((View) task.target).setBackgroundDrawable(d);
				}
			}
		} catch (Throwable e) {
			// Any error, including a target that isn't a View or a bad chunk, is logged and
			// swallowed.
			e.printStackTrace();
		}
	}
}
