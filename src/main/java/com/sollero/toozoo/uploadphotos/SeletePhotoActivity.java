/*
 * Album screen: a grid whose first cell opens the camera and whose other cells open
 * ImageChooseActivity for one bucket. LoadBucketsTask fetches the bucket list on ImageTaskQueue
 * and delivers it to BucketListHandler, which sets the adapter. A receiver for the
 * "ImageChooseActivity" broadcast finishes this screen whenever a selection is sent, whether from
 * here, from the chooser or after a camera shot.
 */
package com.sollero.toozoo.uploadphotos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.image.ImageTaskQueue;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeletePhotoActivity extends Activity implements AdapterView.OnItemClickListener {
	MediaStoreHelper mediaHelper;
	List buckets = new ArrayList();
	GridView gridView;
	BucketAdapter bucketAdapter;
	/**
	 * Built along with the activity on the main thread, so LoadBucketsTask's messages are handled
	 * there.
	 */
	Handler handler = new BucketListHandler(this);

	private TextView titleView;
	private int bitSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketcover);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		receiver = new FinishReceiver();
		IntentFilter intentFilter = new IntentFilter("ImageChooseActivity");
		registerReceiver(receiver, intentFilter);
		// Passed on to ImageChooseActivity, where it lowers the nine-image limit.
		bitSize = getIntent().getIntExtra("bitsize", 0);
		mediaHelper = MediaStoreHelper.getInstance(getApplicationContext());
		findViewById(R.id.back).setOnClickListener(new FinishClickListener(this));
		titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("相册");
		findViewById(R.id.confirm).setOnClickListener(new SendSelectedClickListener(this));
		// Loading starts only after mediaHelper is set, because LoadBucketsTask reads it.
		loadBuckets();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void loadBuckets() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		ImageTaskQueue.getInstance().enqueue(new LoadBucketsTask(this));
	}

	

	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		// the first cell opens the camera, the others open a bucket
		if (position == 0) {
			openCamera();
		} else {
			// Grid position p maps to bucket p - 1, so position 1 opens the first bucket.
			selectBucket(position - 1);
			Intent intent = new Intent(this, ImageChooseActivity.class);
			// The images list is cast to Serializable, so it must be a serializable List for
			// putExtra.
			intent.putExtra("imageList",
					(Serializable) ((BucketInfo) buckets.get(position - 1)).images);
			intent.putExtra("bucketName",
					((BucketInfo) buckets.get(position - 1)).bucketName);
			intent.putExtra("bitsize", bitSize);
			startActivity(intent);
		}
	}
	
    /**
     * Set by openCamera before the capture starts and read back in onActivityResult; an empty
     * value means no capture was started.
     */
    private String photoPath ="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 431 is the request code that openCamera uses.
		if (requestCode == 431 && resultCode == RESULT_OK
				&& !TextUtils.isEmpty(photoPath)) {
			// A camera shot replaces any earlier selection with the one new file.
			selectedImages.clear();
			ImageItem item = new ImageItem();
			item.path = photoPath;
			selectedImages.add(item);
			// Asks the media scanner to index the new photo so it appears in the media store's
			// albums.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(photoPath);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);

			// This broadcast also reaches the activity's own receiver, which calls finish as well.
			sendResultAndFinish();
		}
	}

	private List selectedImages = new ArrayList();

	private void sendResultAndFinish(){
		Intent intent = new Intent();
		intent.setAction("ImageChooseActivity");
		intent.putExtra("selectedImgs", (Serializable) selectedImages);
		sendBroadcast(intent);
		finish();
	}
	
	private void selectBucket(int position) {
		// Exactly one bucket ends up selected when position is in range; any other value clears
		// every flag.
		for (int i = 0, c = buckets.size(); i != c; i++) {
			if (i == position) {
				((BucketInfo) buckets.get(i)).selected = true;
			} else {
				((BucketInfo) buckets.get(i)).selected = false;
			}
		}
		// Needs bucketAdapter, which exists only after BucketListHandler has run.
		bucketAdapter.notifyDataSetChanged();
	}

	public void openCamera() {
		// The camera opens only when NetworkUtil.isAvailable() returns true; otherwise the tap
		// does nothing.
		if (com.sollero.toozoo.util.NetworkUtil.isAvailable()) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current millisecond count plus ".jpg" and placed under
			// Folks/image on external storage.
			File file = new File(
					Environment.getExternalStorageDirectory() + "/Folks/image"
							+ "/", System.currentTimeMillis() + ".jpg");
			// For a new name the parent folders are created; an existing file with that name is
			// deleted so the camera writes a new one.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
			}
			photoPath = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera write the full image to photoPath rather than return a
			// small bitmap.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, 431);
		}
	}
	
	private FinishReceiver receiver ;

	/**
	 * Finishes the album screen on any broadcast that matches the registered action.
	 */
	private class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SeletePhotoActivity.this.finish();
		}

	}
}
