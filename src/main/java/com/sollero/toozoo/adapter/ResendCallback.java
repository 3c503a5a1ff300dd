/*
 * Ties a resend to one message and one row holder, so that the adapter can bring that row up to
 * date however the resend ends. The error code and text are dropped and never reach the adapter.
 */
package com.sollero.toozoo.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Both outcomes go through postStatusUpdate with the same message and holder. Progress is ignored.
 */
class ResendCallback implements EMCallBack {
	
	final ChatAdapter adapter;
	
	private final EMMessage message;
	private final ChatAdapter.ViewHolder holder;
	
	ResendCallback(final ChatAdapter adapter, final EMMessage message,
			final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}
	
	@Override
	public void onSuccess() {
		this.adapter.postStatusUpdate(this.message, this.holder);
	}
	
	@Override
	public void onError(int code, String error) {
		this.adapter.postStatusUpdate(this.message, this.holder);
	}
	
	@Override
	public void onProgress(int progress, String status) {
	}
}
