/*
 * Turns the JSON text returned by an upload into an ImageInfo for the caller's handler, or into a
 * toast showing the status text.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧协议上传的结果：返回 JSON 的 status 为 "ok" 时，把 reply.url 作为 ImageInfo.id 交给 handler；
 * 否则提示 status（如 need login）。
 */
class UploadReplyCallback implements ImageLoader.ImageCallback {
	private final ImageLoader.ImageHandler handler;

	UploadReplyCallback(ImageLoader.ImageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onLoaded(ImageLoader.ImageTask task, String result) {
		if (result == null) {
			// A null result is dropped silently, and the handler is not told.
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if ("ok".equals(json.getString("status"))) {
				String url = json.getJSONObject("reply").getString("url");
				handler.onUploadImage(ClientProtos.ImageInfo.newBuilder().setId(url).build());
			} else {
				ViewUtils.showToast(json.getString("status"));
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key also ends here, with no callback and no toast.
			e.printStackTrace();
		}
	}
}
