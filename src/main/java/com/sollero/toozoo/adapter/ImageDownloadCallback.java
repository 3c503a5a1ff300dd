/*
 * Forwards download events for one chat message to the UI thread through the activity: success
 * always, progress only for image messages, and errors not at all.
 */
package com.sollero.toozoo.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

class ImageDownloadCallback implements EMCallBack {
	
	final ChatAdapter adapter;
	private final ChatAdapter.ViewHolder holder;
	private final EMMessage message;
	
	ImageDownloadCallback(final ChatAdapter adapter,
			final EMMessage message, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}
	
	@Override
	public void onSuccess() {
		this.adapter.activity.runOnUiThread(new ImageDownloadSuccessRunnable(
				this, this.message, this.holder));
	}
	
	@Override
	public void onError(int code, String message) {
	}
	
	@Override
	public void onProgress(int progress, String status) {
		if (this.message.getType() == EMMessage.Type.IMAGE) {
			this.adapter.activity
					.runOnUiThread(new ImageDownloadProgressRunnable(this,
							this.holder, progress));
		}
		
	}
}
