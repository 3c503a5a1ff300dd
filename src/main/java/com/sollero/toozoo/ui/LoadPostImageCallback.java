/*
 * Parses a post-list reply. When the first post has an image, it saves that first image URL in
 * groupPicUrl and loads it into groupPic.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

/**
 * @desc 加载群组图片回调
 */
class LoadPostImageCallback extends PacketHandler {

    final GroupInfoActivity activity;

    LoadPostImageCallback(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        try {
            AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(response.getMsg());
            // Both counts are checked first, so an empty list or a post without images leaves the
            // current picture in place.
            if (resp.getPostCount() > 0 && resp.getPost(0).getUrlimageCount() > 0) {
                activity.groupPicUrl = resp.getPost(0).getUrlimage(0);
                activity.loadImage(activity.groupPic, activity.groupPicUrl);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
