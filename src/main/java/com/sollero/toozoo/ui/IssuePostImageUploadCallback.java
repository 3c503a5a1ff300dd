/*
 * Handles the result of uploading one post image. On status "ok" it sends the returned URL to the
 * server as a file of post postId with no audio flag, and replies go to activity.postTask.
 * Otherwise it shows a failure toast.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;

import org.json.JSONException;
import org.json.JSONObject;

class IssuePostImageUploadCallback implements ImageLoader.ImageCallback {

    final IssuePostActivity activity;

    IssuePostImageUploadCallback(IssuePostActivity activity, long postId) {
        this.activity = activity;
        this.postId = postId;
    }

    private final long postId;

    @Override
    public void onLoaded(ImageLoader.ImageTask task, String result) {
        // Counts this upload as done before the result is checked, so failures also lower the
        // pending count that the post handlers compare with 0.
        activity.mode--;
        try {
            JSONObject resultObj = new JSONObject(result);
            String status = resultObj.getString("status");
            if (status.equals("ok")) {
                JSONObject reply = resultObj.getJSONObject("reply");
                String imgUri = reply.getString("url");
                AppPost.PutPostFileReq.Builder builder = AppPost.PutPostFileReq.newBuilder();
                builder.setId(postId);
                builder.setFurl(imgUri);
                TcpClient.getInstance().send(311, builder.build().toByteString(),
                        activity.postTask);
            } else {
                Toast.makeText(activity, "发图失败", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "发图失败", Toast.LENGTH_SHORT).show();
        }
    }
}
