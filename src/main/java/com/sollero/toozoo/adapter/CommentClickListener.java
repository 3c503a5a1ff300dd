/*
 * Opens the comment screen for a post when a plain comment is tapped, passing the comment's
 * "postid" as the long extra "id". Unlike the audio variant it sends no "audiotime". With no
 * network it shows the connection toast instead.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.ui.CommentActivity;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONObject;

class CommentClickListener implements View.OnClickListener {
	private final JSONObject comment;
	final ChatAdapter adapter;
	
	CommentClickListener(final ChatAdapter adapter, final JSONObject comment) {
		this.adapter = adapter;
		this.comment = comment;
	}
	
	@Override
	public void onClick(View v) {
		if (NetUtils.hasNetwork(this.adapter.context)) {
			Intent intent = new Intent(this.adapter.context,
					CommentActivity.class);
			try {
				intent.putExtra("id", this.comment.getLong("postid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.adapter.context.startActivity(intent);
		} else {
			ViewUtils.showToast("请检查网络连接是否正常!!!");
			
		}
	}
}
