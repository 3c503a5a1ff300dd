/*
 * Forwards image send events to the UI thread, each as its own runnable. Success hides the
 * progress widgets, error also shows the status icon, and progress updates the percentage text.
 */
package com.sollero.toozoo.adapter;

import android.util.Log;

import com.easemob.EMCallBack;

class ImageSendCallback implements EMCallBack {
	
	final ChatAdapter adapter;
	private final ChatAdapter.ViewHolder holder;
	
	ImageSendCallback(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onSuccess() {
		Log.d("msg", "send image message successfully");
		this.adapter.activity.runOnUiThread(new ImageSendSuccessRunnable(this,
				this.holder));
		
	}
	
	@Override
	public void onError(int code, String message) {
		this.adapter.activity.runOnUiThread(new ImageSendErrorRunnable(this,
				this.holder));
	}
	
	@Override
	public void onProgress(int progress, String status) {
		this.adapter.activity.runOnUiThread(new ImageSendProgressRunnable(this,
				this.holder, progress));
	}
}
