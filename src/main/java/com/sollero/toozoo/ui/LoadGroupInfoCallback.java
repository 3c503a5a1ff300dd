/*
 * Handles the reply to a group info request. The first post's text is parsed as JSON for name and
 * desc, its first image url becomes the avatar, and the values are shown on screen and saved
 * locally under the first id. A reply with a nonzero error code is ignored.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

import org.json.JSONException;
import org.json.JSONObject;

class LoadGroupInfoCallback extends PacketHandler {
    final GroupManageActivity activity;

    LoadGroupInfoCallback(GroupManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet request, AppBase.Packet response) {
        if (response.getErr() == 0) {
            String groupName = "", avatar = "", desc = "";
            int region = 0;
            try {
                // Only the first post and the first id are read; a reply lacking either is
                // skipped.
                AppPost.ListPostResp res = AppPost.ListPostResp.parseFrom(response.getMsg());
                if (res.getPostCount() == 0 || res.getIdCount() == 0)
                    return;
                String strContent = res.getPost(0).getStrtext();
                // Text that is not valid JSON throws here, so nothing is shown or saved and the
                // exception is only printed.
                JSONObject jsonGroup = new JSONObject(strContent);
                // Missing keys keep their empty defaults: the text {"name":"A"} with no images
                // gives name A, with avatar and desc both empty.
                if (jsonGroup.has("name"))
                    groupName = jsonGroup.getString("name");
                if (res.getPost(0).getUrlimageCount() > 0)
                    avatar = res.getPost(0).getUrlimage(0);
                if (jsonGroup.has("desc"))
                    desc = jsonGroup.getString("desc");
                region = res.getPost(0).getRegion();

                this.activity.showGroupInfo(groupName, avatar, desc, region);
                this.activity.saveGroupLocal(res.getId(0), avatar, groupName, desc, region);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
