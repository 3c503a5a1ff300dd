/*
 * Maps the outcome of a message send to UI-thread work on one row. Success hides the progress bar
 * and refreshes the list, error only hides the bar, and progress reports are ignored.
 */
package com.sollero.toozoo.adapter;

import com.easemob.EMCallBack;

class SendStatusCallback implements EMCallBack {
	
	final ChatAdapter adapter;
	private final ChatAdapter.ViewHolder holder;
	
	SendStatusCallback(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onSuccess() {
		this.adapter.activity
				.runOnUiThread(new HideProgressOnSuccessRunnable(this,
						this.holder));
		
	}
	
	@Override
	public void onError(int code, String error) {
		this.adapter.activity.runOnUiThread(new HideProgressOnErrorRunnable(
				this, this.holder));
	}
	
	@Override
	public void onProgress(int progress, String status) {
	}
}
