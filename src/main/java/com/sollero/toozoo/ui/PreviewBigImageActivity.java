/*
 * Full-screen viewer for a chat image. onCreate picks one of three sources in order: an existing
 * local file decoded for the screen size, a background download of the remote path, or the
 * placeholder. The click and download helpers each receive this activity.
 */
package com.sollero.toozoo.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.sollero.toozoo.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天图片大图：本地文件（extra "uri"）直接显示，否则按 "remotepath"（和 "secret"）下载后显示。
 * 点图片关闭，"保存"存到图片目录。
 */
public class PreviewBigImageActivity extends AnalyticsActivity {
	ImageView imageView;
	Bitmap bitmap;
	String imagePath;
	ProgressDialog progressDialog;
	/**
	 * Set in onCreate only when a local file decodes; it stays false there on the placeholder and
	 * download paths.
	 */
	boolean loaded;
	int placeholderRes = R.drawable.default_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		imageView = (ImageView) findViewById(R.id.image);
		imageView.setOnClickListener(new CloseImageClickListener(this));
		findViewById(R.id.save).setOnClickListener(new SaveImageClickListener2(this));

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");
		// A uri whose file no longer exists falls through to the remote path, so a missing local
		// copy can still be fetched.
		if (uri != null && new File(uri.getPath()).exists()) {
			imagePath = uri.getPath();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Decoded with the display's pixel width and height as target size; a null result
			// falls back to the placeholder and leaves loaded false.
			bitmap = ImageUtils.decodeScaleImage(imagePath, metrics.widthPixels, metrics.heightPixels);
			if (bitmap == null) {
				imageView.setImageResource(placeholderRes);
			} else {
				imageView.setImageBitmap(bitmap);
				loaded = true;
			}
		} else if (remotePath != null) {
			downloadImage(remotePath, secret);
		} else {
			imageView.setImageResource(placeholderRes);
		}
	}

	/**
	 * Downloads into the chat image folder under the remote file's name; DownloadCallback shows
	 * the progress and the result.
	 */
	private void downloadImage(String remotePath, String secret) {
		// Touches outside the dialog do not dismiss it while the download runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.Download_the_pictures_new));
		progressDialog.show();
		// The local file takes the remote path's last segment, e.g. a path ending in
		// /chatfiles/abc is saved as abc in the image folder; imagePath is set before the thread
		// starts.
		imagePath = new File(PathUtil.getInstance().getImagePath(),
				remotePath.substring(remotePath.lastIndexOf('/') + 1)).getAbsolutePath();
		Map headers = new HashMap();
		// The secret header is sent only when a non-empty secret was passed in.
		if (!TextUtils.isEmpty(secret))
			headers.put("secret", secret);
		// The download runs on its own thread so onCreate returns without waiting for the network.
		new Thread(new DownloadFileRunnable(this, new HttpFileManager(), remotePath, headers,
				new DownloadCallback(this))).start();
	}
}
