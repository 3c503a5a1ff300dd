/*
 * Collects uploaded image URLs into a post request and sends the post with command 300 once the
 * number of URLs matches the number of images. A failed or unreadable upload result closes the
 * loading dialog and shows a toast.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageCallback implements ImageLoader.ImageCallback {
	
	final GroupAlbumActivity activity;
	
	private final AppPost.CreatePostReq.Builder builder;
	private final List images;

	UploadImageCallback(final GroupAlbumActivity activity, final AppPost.CreatePostReq.Builder builder, final List images) {
		this.activity = activity;
		this.builder = builder;
		this.images = images;
	}
	
	@Override
	public void onLoaded(final ImageLoader.ImageTask task, final String imageUrl) {
		try {
			JSONObject obj = new JSONObject(imageUrl);
			if (obj.getString("status").equals("ok")) {
				String path = obj.getJSONObject("reply").getString("url");
				builder.addUrlimage(path);
				
				// 上传完成所有的图片后，才发布动态到服务器
				if (builder.getUrlimageCount() == images.size()) {
					TcpClient.getInstance().send(300, builder.build().toByteString(), new CreatePostHandler(this, builder));
				}
			} else {
				activity.loadingDialog.dismiss();
				ViewUtils.showToast(obj.getString("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.loadingDialog.dismiss();
			ViewUtils.showToast("上传失败");
		}
	}

}
