/*
 * Lets the user crop an image inside a ClipImageLayout and hands the cropped result back through
 * the static sharedBitmap field, not the result intent. The source image comes from sharedBitmap
 * when the caller set the "Bitmap" extra. Otherwise it comes from a content picker started with
 * request code 1234. On clip, the crop replaces sharedBitmap and the activity returns RESULT_OK.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ImageFileUtils;
import com.sollero.toozoo.view.ClipImageLayout;

public class CropImageActivity extends AnalyticsActivity implements
		View.OnClickListener {
	private ClipImageLayout clipLayout;

	/**
	 * Used in both directions: a caller may put the source image here, and after a clip it holds
	 * the cropped image for the caller to read.
	 */
	public static Bitmap sharedBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		if (getIntent().getBooleanExtra("Bitmap", false)
				&& sharedBitmap != null) { // use shared bitmap
			clipLayout.setBitmap(sharedBitmap);
		} else { // get image from gallery
			Intent intent;
			if (Build.VERSION.SDK_INT >= 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, 1234);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, 1234);
			}

			// The aspect ratio is applied only on the picker path and only when both extras are
			// positive; the -1 defaults leave the layout's own ratio in place.
			float x = getIntent().getFloatExtra("x", -1);
			float y = getIntent().getFloatExtra("y", -1);
			if (x > 0 && y > 0) {
				clipLayout.setAspectRatio(x, y);
			}
		}

		findViewById(R.id.clip).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult :", "" + data);
		if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			Log.e("onActivityResult :", "uri = " + uri);
			Bitmap bitmap = AppUtils.decodeSampledBitmap(ImageFileUtils.getPath(this, data.getData()));
			clipLayout.setBitmap(bitmap);
		}
		// Cancelling the picker closes this screen as well, so the caller gets RESULT_CANCELED and
		// the crop screen is never left open without an image.
		if (requestCode == 1234 && resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.clip:
			sharedBitmap = clipLayout.getClippedBitmap();

			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
