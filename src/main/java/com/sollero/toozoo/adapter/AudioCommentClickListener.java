/*
 * Opens the comment screen for a post when its audio comment is tapped. It passes the comment's
 * "time" as "audiotime" and its "postid" as "id". With no network it only shows a toast asking the
 * user to check the connection.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.ui.CommentActivity;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONObject;

class AudioCommentClickListener implements View.OnClickListener {
	
	private final JSONObject comment;
	final ChatAdapter adapter;
	
	AudioCommentClickListener(final ChatAdapter adapter,
			final JSONObject comment) {
		this.adapter = adapter;
		this.comment = comment;
	}
	
	@Override
	public void onClick(View v) {
		if (NetUtils.hasNetwork(this.adapter.context)) {
			Intent intent = new Intent(this.adapter.context,
					CommentActivity.class);
			// A JSON error is printed and the activity still starts, carrying only the extras put
			// before the failing key.
			try {
				intent.putExtra("audiotime", this.comment.getInt("time"));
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
