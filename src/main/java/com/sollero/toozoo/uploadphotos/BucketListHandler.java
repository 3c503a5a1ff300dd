/*
 * Handler that receives the bucket list loaded off the UI thread and installs it in the activity's
 * grid.
 */
package com.sollero.toozoo.uploadphotos;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class BucketListHandler extends Handler {

	final SeletePhotoActivity activity;

	BucketListHandler(SeletePhotoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
	    // msg.obj is the List built by LoadBucketsTask, and a new adapter is made so the grid
	    // shows that list.
	    activity.buckets = (List) msg.obj;
	    activity.bucketAdapter = new BucketAdapter(activity,activity.buckets);
	    activity.gridView.setAdapter(activity.bucketAdapter);
	    activity.bucketAdapter.notifyDataSetChanged();
	}
    
}
