/*
 * Reads the audio upload's JSON reply. On status ok it puts the returned url into the post builder
 * and sends the create-post packet, leaving the loading dialog up. Any other status dismisses the
 * dialog and shows that status as a toast.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音上传完成：把返回的 url 作为帖子的音频，发出创建帖子（命令 300），返回交给 PostCreateHandler。
 */
class VoiceUploadHandler implements ImageLoader.ImageCallback {
	final RecordingActivity activity;
	private final AppPost.CreatePostReq.Builder builder;
	private final PacketHandler createHandler;

	VoiceUploadHandler(RecordingActivity activity, AppPost.CreatePostReq.Builder builder, PacketHandler createHandler) {
		this.activity = activity;
		this.builder = builder;
		this.createHandler = createHandler;
	}

	@Override
	public void onLoaded(ImageLoader.ImageTask task, String response) {
		try {
			JSONObject result = new JSONObject(response);
			// A missing status, reply or url throws JSONException, which dismisses the dialog
			// without a toast.
			if (result.getString("status").equals("ok")) {
				// The caller's builder is changed in place, so it keeps this url afterwards.
				builder.setUrlaudio(result.getJSONObject("reply").getString("url"));
				TcpClient.getInstance().send(300, builder.build().toByteString(), createHandler);
			} else {
				activity.loadingDialog.dismiss();
				ViewUtils.showToast(result.getString("status"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.loadingDialog.dismiss();
		}
	}
}
