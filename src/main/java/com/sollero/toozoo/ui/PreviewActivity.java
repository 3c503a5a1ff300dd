/*
 * Displays one image: when the intent extra "Url" holds text the image is loaded from that URL
 * through ImageLoader, otherwise a bitmap is taken from ImageCache under the key passed as extra
 * "Bitmap".
 */
package com.sollero.toozoo.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ImageCache;

public class PreviewActivity extends  AnalyticsActivity{
	private String url;
	private ImageView imageView;
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		this.url = this.getIntent().getStringExtra("Url");
		// The cache lookup runs even when a URL is given; its result is only shown when the URL is
		// empty.
		this.bitmap = ImageCache.getInstance().get(this.getIntent().getStringExtra("Bitmap"));
		this.imageView = (ImageView) findViewById(R.id.imageView);
		ImageLoader loader = ImageLoader.getInstance();
		// isEmpty treats both a missing extra (null) and "" as no URL.
		if(android.text.TextUtils.isEmpty(this.url)){
			this.imageView.setImageBitmap(this.bitmap);
		} else
        loader.displayImage(this.url, false, this.imageView, loader.imageViewLoader);
	}

}
