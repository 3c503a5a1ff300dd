/*
 * Continues a comment that carries audio once the upload finishes; the upload's reply text arrives
 * as reason and is parsed as JSON.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentUploadCallback implements ImageLoader.ImageCallback {

	final CommentActivity commentActivity;
	private final AppPost.CreatePostReq.Builder builder;

	CommentUploadCallback(CommentActivity commentActivity,
			AppPost.CreatePostReq.Builder builder) {
		this.commentActivity = commentActivity;
		this.builder = builder;
	}

	@Override
	public void onLoaded(ImageLoader.ImageTask task, String reason) {
		try {
			JSONObject jo = new JSONObject(reason);
			String status = jo.getString("status");
			// Only status "ok" carries reply.url, which becomes the post's audio URL before the
			// create request is sent. Any other status is shown as a toast, and unreadable JSON
			// shows an upload failure toast.
			if (status.equals("ok")) {
				JSONObject reply = jo.getJSONObject("reply");
				String urlaudio = reply.getString("url");
				builder.setUrlaudio(urlaudio);
				commentActivity.sendCreatePost(builder);
			} else {
				ViewUtils.showToast(jo.getString("status"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ViewUtils.showToast("上传失败");
		}
	}
}
