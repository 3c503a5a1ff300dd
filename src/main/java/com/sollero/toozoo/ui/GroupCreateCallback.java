/*
 * Handles the server reply to creating the tribe post that follows the Easemob group. On success
 * it marks the session as tribe owner, stores the group's max member count, shares the group,
 * sends a welcome message, builds a local Post from the request builder, broadcasts a refresh and
 * shows the share dialog. On failure it shows the error and queues a task that exits and deletes
 * the Easemob group just created, so no chat group is left without its post. The loading dialog
 * closes in both cases.
 */
package com.sollero.toozoo.ui;

import android.util.Log;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

/**
 * @desc 部落创建结果回调
 */
class GroupCreateCallback extends PacketHandler {

    final GroupCreateActivity activity;
    private final String imageUrl;
    private final String title;
    private final String location;
    private final AppPost.CreatePostReq.Builder postBuilder;

    GroupCreateCallback(GroupCreateActivity activity, String imageUrl, String title, String location, AppPost.CreatePostReq.Builder postBuilder) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.title = title;
        this.location = location;
        this.postBuilder = postBuilder;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            Log.e("GroupCreateActivity", "部落帖子创建成功");
            // The tribe-owned flag goes to 1 here. ExitGroupCallback resets it to 0.
            UserSession.getInstance().setTribeOwned(1);
            UserSession.getInstance().save();
            // 存储群组id和最大群组人数
            activity.putPostInt(Long.parseLong(activity.group.getGroupId()), activity.maxMembers);
            // 分享群组信息
            activity.shareGroupInfo(Long.parseLong(activity.group.getGroupId()), imageUrl, title, location, activity.region);
            // 发送欢迎消息
            activity.sendWelcomeMessage(activity.group.getGroupId());
            // 创建实体
            AppPost.Post.Builder postInfo = AppPost.Post.newBuilder();
            postInfo.setType(postBuilder.getType());
            postInfo.setRegion(postBuilder.getRegion());
            postInfo.setReferid(postBuilder.getReferid());
            // The post entity takes its type, region, referid and text from the request, but its
            // image from imageUrl. It is assigned to activity.post before showShareDialog is
            // called.
            postInfo.addUrlimage(imageUrl);
            postInfo.setStrtext(postBuilder.getStrtext());
            // 刷新列表
            AppUtils.sendRefreshBroadcast();
            activity.post = postInfo.build();
            activity.showShareDialog();
        } else {// 部落创建失败
            // 提示结果失败
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));

            // 删除环信云中的群组
            ImageTaskQueue.getInstance().enqueue(new GroupDeleteRunnable(this));
        }
        activity.loadingDialog.dismiss();
    }
}
