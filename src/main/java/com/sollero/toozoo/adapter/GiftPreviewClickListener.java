/*
 * Opens the gift preview screen for the gift id fixed at construction, passed as the int extra
 * "giftId". Unlike the comment listeners it does not check the network first.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.ui.PreviewGiftActivity;

class GiftPreviewClickListener implements View.OnClickListener {
	
	private final int giftId;
	final ChatAdapter adapter;
	
	GiftPreviewClickListener(final ChatAdapter adapter, final int giftId) {
		this.adapter = adapter;
		this.giftId = giftId;
	}
	
	@Override
	public void onClick(View v) {
		Intent itt = new Intent(this.adapter.context, PreviewGiftActivity.class);
		itt.putExtra("giftId", this.giftId);
		this.adapter.context.startActivity(itt);
	}
}
