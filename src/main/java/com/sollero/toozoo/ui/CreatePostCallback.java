/*
 * Handles the server reply to a create-post request. On error code 0 it parses the response for
 * the new post id, passes the group id, post id, JSON parameters and first image URL to the
 * activity to send a group chat message, broadcasts a list refresh and closes the screen.
 * Otherwise it shows the mapped error text. The loading dialog is dismissed in every case.
 */
package com.sollero.toozoo.ui;

import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONObject;

/**
 * @desc 创建群指定活动
 */
class CreatePostCallback extends PacketHandler {

    final GroupCrecampActivity activity;
    private final JSONObject params;
    private final AppPost.CreatePostReq.Builder postBuilder;

    CreatePostCallback(GroupCrecampActivity activity, JSONObject params, AppPost.CreatePostReq.Builder postBuilder) {
        this.activity = activity;
        this.params = params;
        this.postBuilder = postBuilder;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            try {
                Toast.makeText(activity, "发布活动成功", Toast.LENGTH_SHORT).show();
                // Clearing the header bitmap drops the picked image once the post has succeeded.
                activity.headerBitmap = null;
                AppPost.CreatePostResp resp = AppPost.CreatePostResp.parseFrom(response.getMsg());

                String groupId = String.valueOf(activity.groupId);
                String postId = String.valueOf(resp.getId());
                String desc = params.toString();
                // When the request carried no image, an empty string is sent as the URL.
                String url = ((postBuilder.getUrlimageCount() > 0) ? postBuilder.getUrlimage(0) : "");

                // 发送消息给群组
                activity.sendPostChatMessage(groupId, postId, desc, url);

                // 刷新列表
                AppUtils.sendRefreshBroadcast();

                activity.finish();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
        }
        activity.loadingDialog.dismiss();
    }
}
