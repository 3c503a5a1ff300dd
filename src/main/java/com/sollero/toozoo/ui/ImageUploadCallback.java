/*
 * Handles the image-upload reply. When its JSON status is ok, it adds the returned URL to the post
 * request and sends that request with command 300 and the given packet handler. Any other status,
 * or a JSON error, only closes the loading dialog.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc  上传图片回调
 */
class ImageUploadCallback implements ImageLoader.ImageCallback {

    final GroupCrecampActivity activity;
    private final AppPost.CreatePostReq.Builder postBuilder;
    private final PacketHandler callback;

    ImageUploadCallback(GroupCrecampActivity activity, AppPost.CreatePostReq.Builder postBuilder, PacketHandler callback) {
        this.activity = activity;
        this.postBuilder = postBuilder;
        this.callback = callback;
    }

    @Override
    public void onLoaded(ImageLoader.ImageTask imageTask, String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Expected shape is status plus a reply object holding url; a missing key throws
            // JSONException and takes the catch path.
            if (obj.getString("status").equals("ok")) {
                obj = obj.getJSONObject("reply");
                String addr = obj.getString("url");
                postBuilder.addUrlimage(addr);
                AppPost.CreatePostReq postReq = postBuilder.build();
                TcpClient.getInstance().send(300, postReq.toByteString(), callback);
            } else {
                activity.loadingDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.loadingDialog.dismiss();
        }
    }
}
