/*
 * Handles the upload server's JSON reply for a recorded audio clip. On status "ok" it puts the
 * returned URL into the pending create-post request and sends that request over TCP with command
 * 300, and the given PacketHandler receives the server's answer. Any other status string is shown
 * as a toast.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader.ImageCallback;
import com.sollero.toozoo.net.ImageLoader.ImageTask;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AudioUploadCallback implements ImageCallback {
    final RecordActivity activity;
    private final PacketHandler callback;
    private final AppPost.CreatePostReq.Builder requestBuilder;

    AudioUploadCallback(RecordActivity activity, AppPost.CreatePostReq.Builder createPostReqBuilder, PacketHandler callback) {
        this.activity = activity;
        this.requestBuilder = createPostReqBuilder;
        this.callback = callback;
    }

    @Override
    public void onLoaded(ImageTask task, String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (result.getString("status").equals("ok")) {
                String url = result.getJSONObject("reply").getString("url");
                requestBuilder.setUrlaudio(url);
                // The builder is shared with the caller, so the audio URL set here stays on it;
                // build() takes the current values for the message that is sent.
                TcpClient.getInstance().send(300, requestBuilder.build().toByteString(), callback);
            } else {
                ViewUtils.showToast(result.getString("status"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or that lacks status, reply or url, lands here: the
            // progress dialog closes and an upload-failed toast is shown.
            e.printStackTrace();
            activity.progressDialog.dismiss();
            ViewUtils.showToast("上传失败");
        }
    }
}
