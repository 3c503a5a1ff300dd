/*
 * Stores per-post tag lists from a batch reply in the loader's taggedPosts map, keyed by post id.
 * It also requests any users named in those lists who are not cached yet. An error reply shows
 * nothing to the user; only finishRequest runs.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class ListPostsTagCallback extends PacketHandler {

    final PostLoader loader;

    ListPostsTagCallback(PostLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if(resp.getErr()==0)
        {
            AppPost.ListPostsTagResp loginResp;
            try {
                loginResp = AppPost.ListPostsTagResp.parseFrom(resp.getMsg());
                AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
                for(int i =0;i<loginResp.getListCount();i++)
                {
                    // A later reply for the same post id replaces the earlier UList.
                    loader.taggedPosts.put(loginResp.getList(i).getId(), loginResp.getList(i));
                    for(int j =0;j<loginResp.getList(i).getWhomCount();j++)
                    {
                        if(loader.users.get(loginResp.getList(i).getWhom(j))==null)
                        {
                            builder.addId(loginResp.getList(i).getWhom(j));
                        }
                    }
                }
                // A user named on several posts may be added more than once. An empty builder
                // sends no request.
                loader.loadUsers(builder);

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        loader.finishRequest();
    }
}
