/*
 * Handles the reply listing a group's posts. On error code 0 it keeps the first post in
 * activity.post, or null when the list is empty. It fills the description from the post text's
 * JSON desc key and the location from its region path joined by hyphens. Otherwise it shows the
 * mapped error.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 加载群组帖子
 */
class LoadGroupPostCallback extends PacketHandler {

    final GroupInfoActivity activity;

    LoadGroupPostCallback(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            try {
                AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(response.getMsg());
                activity.post = resp.getPostCount() > 0 ? resp.getPost(0) : null;
                if (activity.post != null) {
                    try {
                        // Text that is not valid JSON only skips the description; the location
                        // below is still set.
                        JSONObject data = new JSONObject(activity.post.getStrtext());
                        if (data.has("desc")) {
                            // A post whose JSON has no desc key leaves the description view
                            // unchanged.
                            activity.describeText.setText(ViewUtils.identityValue(data.getString("desc")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.whereText.setText(activity.localGroupHelper.buildPath(activity.post.getRegion(), "-"));
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
        }
    }
}
