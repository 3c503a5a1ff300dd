/*
 * Opens the gift preview screen for one gift notification row and passes the record's key as the
 * "giftId" extra. NotiAdapter attaches a new instance each time it binds a gift row.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sollero.toozoo.localdata.ItemRecord;
import com.sollero.toozoo.ui.PreviewGiftActivity;

/**
 * 礼物预览
 */
class GiftClickListener implements View.OnClickListener{
    private final ItemRecord notification;

    GiftClickListener(NotiAdapter notiAdapter, ItemRecord notification) {
		this.adapter = notiAdapter;
		this.notification = notification;
	}

	@Override
	public void onClick(View v){
		Intent intent=new Intent(adapter.context, PreviewGiftActivity.class);
		// The key is cast to int before it goes into the intent, so the preview screen must read
		// it back as an int extra.
		int giftId=(int)notification.getKey();
		intent.putExtra("giftId",giftId);
		Log.e("noti.getId() :", notification.getKey()+"");
		adapter.context.startActivity(intent);
		
	}

	final NotiAdapter adapter;
}
