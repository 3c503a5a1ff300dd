/*
 * Reacts to the create-post reply by reading the new post id and recording voice metadata. It then
 * sets activity.mode to the number of uploads about to start and starts image and voice uploads
 * for that post. With nothing to upload, the post is complete at once and the screen finishes.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.AppEnvironment;

class IssuePostCreateResponseCallback extends PacketHandler {

    final IssuePostActivity activity;

    IssuePostCreateResponseCallback(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        try {
            AppPost.CreatePostResp postResp = AppPost.CreatePostResp.parseFrom(resp.getMsg());
            long postId = postResp.getId();
            // An id of 0 means no post was created, so the dialog closes and no upload starts.
            if (postId == 0) {
                // 服务器未返回帖子id,发帖失败
                activity.loadingDialog.dismiss();
                Toast.makeText(activity, "发帖失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!android.text.TextUtils.isEmpty(activity.voicePath)) {
                // 保存语音播放时长
                PostLoader.putPostInt64(postId, activity.seconds);
                PostLoader.putPostInt67(postId, activity.voiceType);
                // 当前任务数为图片数+1(语音数)
                activity.mode = activity.images.size() + 1;
            } else {
                // 当前任务数为图片数
                activity.mode = activity.images.size();
            }
            // mode must be set before these calls because the upload callbacks decrement it.
            activity.uploadImages(postId);
            activity.uploadVoice(postId);
            // 没语音没图片
            if (activity.mode == 0) {
                Toast.makeText(activity, "发帖成功", Toast.LENGTH_SHORT).show();
                AppEnvironment.loadedAssets.clear();
                activity.editText.setText("");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.voicePath = "";
                activity.images.clear();
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
