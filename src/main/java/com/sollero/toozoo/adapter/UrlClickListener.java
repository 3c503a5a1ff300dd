/*
 * On a tap, reads the comment's "url" and passes it to AppUtils.togglePlay with the row's main
 * image view and 0. A missing "url" key is printed, and togglePlay is not called.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.sollero.toozoo.util.AppUtils;

import org.json.JSONObject;

class UrlClickListener implements View.OnClickListener {
	
	private final JSONObject comment;
	final ChatAdapter adapter;
	
	private final ChatAdapter.ViewHolder holder;
	
	UrlClickListener(final ChatAdapter adapter, final JSONObject comment,
			final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.comment = comment;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		try {
			AppUtils.togglePlay(this.comment.getString("url"),
					this.holder.mainImage, 0);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
